/*
 * Lazily builds shared static Paint objects and hands out the same instance on every call, so a
 * setting changed by one caller shows up for every other user. Pad paints come from a fixed colour
 * table and are all built together on first use. Two helpers draw text inside a rectangle, one
 * centred and one near the bottom. Both helpers measure into one shared scratch Rect.
 */
package com.zaltabex.mpcdl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class PaintPalette {

	//paints:
	private static Paint textPaint;
	private static Paint bluePaint;
	private static Paint strokePaint;
	private static Paint blackPaint;
	private static Paint dimPaint;
	private static Rect textBounds = new Rect();

	//paints for pads:
	private static Paint[] padPaints = new Paint[16];
	/**
	 * There are twelve colours but sixteen slots in padPaints; only the first twelve slots are
	 * ever filled, because getPadPaint wraps indices by this table's length.
	 */
	private static int[] padColors = {
			0x95A5A6, 0x1ABC9C, 0x2ECC71, 0x04387B, 0x4D904F, 0x9B59B6,
			0x34495E, 0xF1C40F, 0xE67E22, 0xE74C3C, 0x000000, 0x404040};
	private static boolean padsReady = false;

	private static String fontPath = "fonts/Roboto-BoldCondensed.ttf";


	private static void initPadPaints() {

		for (int i = 0; i < padColors.length; i++) {
			padPaints[i] = new Paint();
			padPaints[i].setStyle(Paint.Style.FILL);
			padPaints[i].setAntiAlias(true);
			padPaints[i].setDither(true);
			padPaints[i].setColor(padColors[i]);
			// The colours carry no alpha byte, so setColor alone would leave them fully
			// transparent; setting alpha afterwards makes them opaque.
			padPaints[i].setAlpha(255);
		}
	}


	public static Paint getPadPaint(int index) {

		// Example: index 13 gives 13 % 12 = 1, the paint built from 0x1ABC9C. A negative index
		// gives a negative remainder, and the array access then throws.
		int colorIndex = index%padColors.length;

		if (!padsReady) {
			PaintPalette.initPadPaints();
			padsReady = true;
		}
		return padPaints[colorIndex];
	}

	public static Paint getBluePaint() {

		if (bluePaint == null) {
			bluePaint = new Paint();
			bluePaint.setStyle(Paint.Style.FILL);
			bluePaint.setAntiAlias(true);
			bluePaint.setDither(true);
			bluePaint.setColor(Color.BLUE);
		}
		return bluePaint;
	}

	public static Rect drawCenteredText(Canvas canvas, Rect rectBounds, String text, Paint paint) {

		// getTextBounds measures relative to the text origin, so subtracting its centre puts the
		// text centre at the rectangle centre; for left 0, width 100 and bounds centerX 20, x = 0
		// + 50 - 20 = 30.
		paint.getTextBounds(text, 0, (text).length(), textBounds);
		canvas.drawText(text,
				rectBounds.left + (rectBounds.width() / 2) - textBounds.centerX(),
				rectBounds.top + (rectBounds.height() / 2) - textBounds.centerY(),
				paint);

		// The returned Rect is the shared scratch object, overwritten by the next drawCenteredText
		// or drawTextAtBottom call.
		return textBounds;
	}
	public static Paint getStrokePaint() {

		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setDither(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(1);
			strokePaint.setColor(Color.WHITE);
		}
		return strokePaint;
	}
	public static Paint getBlackPaint() {

		if (blackPaint == null) {
			blackPaint = new Paint();
			blackPaint.setColor(Color.BLACK);
			blackPaint.setAntiAlias(true);
			blackPaint.setDither(true);
		}
		return blackPaint;
	}

	public static Paint getDimPaint() {

		if (dimPaint == null) {
			dimPaint = new Paint();
			dimPaint.setColor(0xF0D0E0FF);
			dimPaint.setAntiAlias(true);
			dimPaint.setDither(true);
		}
		return dimPaint;
	}

	public static Paint getTextPaint(float size, Context context) {

		// The typeface is loaded from the context's assets only on the first call; later calls
		// ignore the context and just change the size of the one shared paint.
		if (textPaint == null) {
			Typeface face =  Typeface.createFromAsset(context.getAssets(), fontPath);

			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setDither(true);
			if (face != null) {
			textPaint.setTypeface(face);
			}
			textPaint.setColor(0xFFD0D0D0);
			textPaint.setShadowLayer(6f, 2f, 2f, 0xF0F0F0);
		}
		// Sizes below 12 are raised to 12, so a request of 8 draws at 12.
		if (size < 12) {
			size = 12;
		}
		textPaint.setTextSize(size);
		
		return textPaint;
	}

	/**
	 * Horizontal centring works as in drawCenteredText, but the baseline sits one text height
	 * above the bottom; with bottom 200 and text height 30 it is drawn at 170.
	 */
	public static void drawTextAtBottom(Canvas canvas, Rect rectBounds, String text, Paint paint) {
		paint.getTextBounds(text, 0, (text).length(), textBounds);
		canvas.drawText(text,
				rectBounds.left + (rectBounds.width() / 2) - textBounds.centerX(),
				(rectBounds.bottom - textBounds.height()*1), paint);
	}

}
