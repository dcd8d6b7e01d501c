/*
 * Label pad that fills its bounds, inset by padding, with a palette colour and draws its label
 * upper-cased and centred, with an optional border. The pressed state wins and draws a rounded
 * rectangle with the shared fill paint; highlighted or checked draws palette index 2, and anything
 * else index 1.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;

import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.list.LabelView;

public class ColorPad extends LabelView {
	
	int normalColorIndex = 1;
	int pressedColorIndex = 2;
	
	public ColorPad(String text) {
		setLabel(text);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (!isVisible())
			return;
		// A zero or negative height draws nothing.
		if (bounds.height()*2 <= 0)
			return;

		fillRect.set(bounds.left + padding, bounds.top + padding, bounds.right
				- padding, bounds.bottom - padding);
		borderRect.set(bounds.left + padding, bounds.top + padding, bounds.right
				- padding, bounds.bottom - padding);

		if (pressed) {
			canvas.drawRoundRect(borderRect, cornerRadiusX, cornerRadiusY,
					ButtonColors.getFillPaint());

		} else if (isHighlighted() || isChecked()) {
			canvas.drawRect(fillRect, PaintPalette.getPadPaint(pressedColorIndex));
		} else {
			canvas.drawRect(fillRect,PaintPalette.getPadPaint(normalColorIndex));
		}
		
		// The text paint is requested with a third of the pad height, so the label scales with the
		// pad.
		drawCenteredText(canvas, getLabel().toUpperCase(), 
				PaintPalette.getTextPaint(bounds.height()/3, MpcController.getMainActivity().getApplicationContext()));

		if (hasBorder()) {
			borderRect.set(bounds.left + padding, bounds.top + padding, bounds.right
					- padding, bounds.bottom - padding);
			canvas.drawRect(borderRect, PaintPalette.getStrokePaint());
		}

		
	}
	
}
