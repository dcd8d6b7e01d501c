/*
 * Button drawn as a rounded rectangle, inset by padding, in its own colour, or in the dimmed
 * colour while highlighted, with its labels and an optional rounded border on top.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;

import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;

public class RoundButton extends CdlBaseButton {
	
	public RoundButton() {
	}

	@Override
	public void draw(Canvas canvas) {
		if (! isVisible())
			return;
		borderRect.set(bounds.left + padding, bounds.top + padding, bounds.right
				- padding, bounds.bottom - padding);	
		float radiusAdjustmentX = cornerRadiusX; 
		float radiusAdjustmentY = cornerRadiusY;
		if (isHighlighted()) {
			// The shared paint's colour is set on every draw, so it always follows the current
			// highlight state.
			paint.setColor(ButtonColors.getDimmedColor(getColor()));
			canvas.drawRoundRect(borderRect, radiusAdjustmentX, radiusAdjustmentY, paint);
		} else {
			paint.setColor(getColor());
			canvas.drawRoundRect(borderRect, radiusAdjustmentX,
					radiusAdjustmentY, paint);
		}
		// Labels are drawn after the fill so they stay on top of it.
		drawLabels(canvas);
		if (hasBorder()) {
			borderRect.set(bounds.left + padding, bounds.top + padding, bounds.right
					- padding, bounds.bottom - padding);
			canvas.drawRoundRect(borderRect, radiusAdjustmentX,
					radiusAdjustmentY, ButtonColors.getBorderPaint());
		}		
	}

}
