package com.zaltabex.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;

/**
 * A button's colour set, and the shared paints and colour helpers the widgets draw with. The
 * shared paints are built on first use from the base colour; setBaseColor rebuilds them.
 */
public class ButtonColors {

	private static int baseColor = 0xFF1ABC9C;
	private static int labelStyle = 0;

	private static Paint fillPaint;
	private static Paint scrollTrackPaint;
	private static Paint backgroundPaint;
	private static Paint borderPaint;
	private static Paint highlightPaint;
	private static Paint selectedPaint;
	private static Paint trackPaint;
	private static Paint pressedPaint;
	private static Paint strokePaint;
	private static Paint linePaint;
	private static Paint textPaint;
	private static Paint gradientPaint;

	private final int color;

	private ButtonColors(int color) {
		this.color = color;
	}

	/**
	 * The colour of this set, which a button fills with.
	 */
	public int getColor() {
		return color;
	}

	/**
	 * Sets the base colour (opaque) and drops the shared paints so they are rebuilt from it.
	 */
	public static void setBaseColor(int color) {
		baseColor = color | 0xFF000000;
		fillPaint = null;
		highlightPaint = null;
		selectedPaint = null;
		trackPaint = null;
		strokePaint = null;
	}

	public static ButtonColors getDefault() {
		return fromColor(baseColor);
	}

	public static ButtonColors fromColor(int color) {
		return new ButtonColors(color | 0xFF000000);
	}

	/**
	 * Set 0 is the base colour, any other index its highlight colour.
	 */
	public static ButtonColors getColors(int index) {
		return fromColor(index == 0 ? baseColor : highlightColor(baseColor));
	}

	public static int defaultFillColor() {
		return baseColor;
	}

	/**
	 * The colour brought 40 % of the way to white.
	 */
	public static int highlightColor(int color) {
		return Color.argb(Color.alpha(color),
				Color.red(color) + (255 - Color.red(color)) * 2 / 5,
				Color.green(color) + (255 - Color.green(color)) * 2 / 5,
				Color.blue(color) + (255 - Color.blue(color)) * 2 / 5);
	}

	/**
	 * The colour at 40 % of its brightness.
	 */
	public static int getDimmedColor(int color) {
		return Color.argb(Color.alpha(color), Color.red(color) * 2 / 5,
				Color.green(color) * 2 / 5, Color.blue(color) * 2 / 5);
	}

	private static Paint newPaint(int color, Paint.Style style) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(style);
		return paint;
	}

	/**
	 * Callers that recolour it put defaultFillColor() back after drawing.
	 */
	public static Paint getFillPaint() {
		if (fillPaint == null) {
			fillPaint = newPaint(baseColor, Paint.Style.FILL);
		}
		return fillPaint;
	}

	public static Paint getScrollTrackPaint() {
		if (scrollTrackPaint == null) {
			scrollTrackPaint = newPaint(0xFF404040, Paint.Style.FILL);
		}
		return scrollTrackPaint;
	}

	public static Paint getBackgroundPaint() {
		if (backgroundPaint == null) {
			backgroundPaint = newPaint(0xE0202020, Paint.Style.FILL);
		}
		return backgroundPaint;
	}

	public static Paint getBorderPaint() {
		if (borderPaint == null) {
			borderPaint = newPaint(0xFFD0D0D0, Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2);
		}
		return borderPaint;
	}

	/**
	 * Translucent, so what it covers still shows.
	 */
	public static Paint getHighlightPaint() {
		if (highlightPaint == null) {
			highlightPaint = newPaint(highlightColor(baseColor) & 0xC0FFFFFF, Paint.Style.FILL);
		}
		return highlightPaint;
	}

	public static Paint getSelectedPaint() {
		if (selectedPaint == null) {
			selectedPaint = newPaint(highlightColor(baseColor), Paint.Style.FILL);
		}
		return selectedPaint;
	}

	public static Paint getTrackPaint() {
		if (trackPaint == null) {
			trackPaint = newPaint(getDimmedColor(baseColor), Paint.Style.FILL);
		}
		return trackPaint;
	}

	public static Paint pressedPaint() {
		if (pressedPaint == null) {
			pressedPaint = newPaint(0x60FFFFFF, Paint.Style.FILL);
		}
		return pressedPaint;
	}

	/**
	 * Its width and colour are set by the caller before each use.
	 */
	public static Paint strokePaint() {
		if (strokePaint == null) {
			strokePaint = newPaint(baseColor, Paint.Style.STROKE);
		}
		return strokePaint;
	}

	public static Paint getLinePaint() {
		if (linePaint == null) {
			linePaint = newPaint(0xFF808080, Paint.Style.STROKE);
		}
		return linePaint;
	}

	public static Paint getLinePaint(int width) {
		getLinePaint().setStrokeWidth(width);
		return linePaint;
	}

	public static Paint getTextPaint(float size) {
		if (textPaint == null) {
			textPaint = newPaint(0xFFE0E0E0, Paint.Style.FILL);
		}
		textPaint.setTextSize(size);
		return textPaint;
	}

	/**
	 * The text paint sized so that length characters fit in width x height.
	 */
	public static Paint getLabelPaint(int length, int width, int height) {
		return getTextPaint(computeTextSize(length, width, height));
	}

	/**
	 * Half the height, or less when length characters (about 0.6 of the size wide each) would not
	 * fit in the width; never under the framework's medium text size (18 sp), so that a long text
	 * in a small box stays readable.
	 */
	public static float computeTextSize(int length, int width, int height) {
		float size = Math.min(height / 2f, width / (0.6f * Math.max(1, length)));
		return Math.max(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				Resources.getSystem().getDisplayMetrics()), size);
	}

	/**
	 * 0 shows labels as given, 1 in upper case (see CdlBaseButton.formatLabel).
	 */
	public static int getLabelStyle() {
		return labelStyle;
	}

	/**
	 * A vertical-light to dark gradient of the colour over the given box.
	 */
	public static Paint gradientPaint(int color, float left, float top, float right, float bottom) {
		if (gradientPaint == null) {
			gradientPaint = newPaint(color, Paint.Style.FILL);
		}
		gradientPaint.setShader(new LinearGradient(left, top, left, bottom, highlightColor(color),
				getDimmedColor(color), Shader.TileMode.CLAMP));
		return gradientPaint;
	}

	/**
	 * A stroke width in proportion to the smaller side, e.g. factor 1 on 120 x 80 gives 8.
	 */
	public static float strokeWidth(float factor, int width, int height) {
		return Math.max(1f, factor * Math.min(width, height) / 10f);
	}

}
