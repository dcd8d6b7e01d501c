/*
 * Static drawer for a progress box: a dimmed, bordered panel holding top text, a bar with a
 * percentage, and bottom text. All of its state is static and shared by every caller, and the
 * setters only store the texts for the next drawProgress.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.ButtonColors;

public class ProgressDrawer {
	
	private static String bottomText;

	private static float progress;

	private static String topText;

	private static Rect boxRect = new Rect();
	
	private static Rect textRect = new Rect();
	
	private static boolean active = false;
	
	/**
	 * Example with bounds 0,0,800,480: h=480, w=800, topOffset=80 and rowHeight=60, so the panel
	 * spans x 100 to 700 and y 80 to 320, and the bar spans x 150 to 650 and y 200 to 260.
	 */
	public static void drawProgress(Canvas canvas, int left, int top, int right, int bottom) {
		int h = bottom-top;
		int w = right-left;
		int topOffset = top+h/6;
		int rowHeight = h/8;
		boxRect.set(left+w/8, topOffset, right-w/8, topOffset+4*rowHeight);
		canvas.drawRect(boxRect, PaintPalette.getDimPaint()); 
		canvas.drawRect(boxRect, ButtonColors.getBorderPaint());
		
		// progress bar: background, filled part and outline
		int boxLeft = left+(w* 3)/16;
		int boxRight = right-(w* 3)/16;
		int boxTop = topOffset+2*rowHeight;
		int boxBottom = topOffset+3*rowHeight; 
		
		canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, PaintPalette.getPadPaint(6));
		// The filled part ends at boxLeft plus progress times the bar width, so progress runs from
		// 0 to 1; at 0.25 in the example it ends at 275.
		canvas.drawRect(boxLeft, boxTop, (boxRight-boxLeft) * progress+boxLeft, boxBottom, PaintPalette.getPadPaint(2));
		canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, PaintPalette.getStrokePaint());
		
		// The percentage shares row 2 with the bar, so it is drawn over the bar; the cast
		// truncates, e.g. 0.257 shows 25 %.
		textRect.set(boxLeft, rowHeight*2+topOffset, boxRight, rowHeight*3+topOffset);
		PaintPalette.drawCenteredText(canvas, textRect, ((int)(progress*100))+" %", ButtonColors.getTextPaint(48));
			
		// The top text takes row 0 and the bottom text row 3, aligned to the bottom of that row;
		// row 1 stays empty.
		textRect.set(boxLeft, rowHeight*0+topOffset, boxRight, rowHeight*1+topOffset);
		PaintPalette.drawCenteredText(canvas, textRect, topText, ButtonColors.getTextPaint(40));

		textRect.set(boxLeft, rowHeight*3+topOffset, boxRight, rowHeight*4+topOffset);
		PaintPalette.drawTextAtBottom(canvas, textRect, bottomText, ButtonColors.getTextPaint(30));
	}

	public static void setBottomText(String bottomText) {
		ProgressDrawer.bottomText = bottomText;
	}

	public static void setTopText(String topText) {
		ProgressDrawer.topText = topText;
	}
	
	public static boolean isActive() {
		return active;
	}

}
