/*
 * Pad that paints a palette colour chosen by colorIndex, then a translucent white radial gradient
 * over it, then its label and an optional border. The gradient is built on the first draw from the
 * bounds at that time, centred on the pad with a radius of twice its height, and reused
 * afterwards. Subclasses choose the colour by setting colorIndex before calling this draw.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.list.LabelView;

public class GradientPad extends LabelView {

	/**
	 * Created once and kept, so it keeps the centre and radius of the first draw.
	 */
	private RadialGradient gradient;
	

	/**
	 * Read by ModePad to derive colorIndex; the draw here only reads colorIndex.
	 */
	protected int baseIndex = 0;
	protected int colorIndex = 0;


	public GradientPad(String text) {
		super(text);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (!isVisible())
			return;
		// The radius is twice the height, e.g. 120 for a 60-pixel pad; a zero or negative height
		// stops drawing before the gradient is built.
		float radius = bounds.height()*2;
		if (radius <= 0)
			return;

		if (gradient == null) {
			fillRect.set(bounds.left + padding, bounds.top + padding,
					bounds.right - padding, bounds.bottom - padding);
			borderRect.set(bounds.left + padding, bounds.top + padding,
					bounds.right - padding, bounds.bottom - padding);

			// prepare gradient
			gradient = new RadialGradient(
					bounds.left+bounds.width()/2, // cx
					bounds.top+bounds.height()/2, // cy on the middle
					radius, 
					new int[] { 0x80ffffff, 0x20F0F0F0 },
					null, Shader.TileMode.CLAMP );
		}
		
		fillRect.set(bounds.left + padding, bounds.top + padding, bounds.right -
				padding, bounds.bottom - padding);
		borderRect.set(bounds.left + padding, bounds.top + padding, bounds.right -
				padding, bounds.bottom - padding);
		

		canvas.drawRect(fillRect, PaintPalette.getPadPaint(colorIndex));
			
		// The gradient goes over the fill through the shared blue paint, as on the other pads.
		PaintPalette.getBluePaint().setShader(gradient);
		canvas.drawRect(fillRect, PaintPalette.getBluePaint());

		// The text paint gets the full pad height here, while ColorPad and ShadedPad pass a third
		// of it.
		drawCenteredText(canvas, getLabel(), PaintPalette.getTextPaint(bounds.height(), MpcController.getMainActivity().getApplicationContext()));

		if (hasBorder()) {
			borderRect.set(bounds.left + padding, bounds.top + padding, bounds.right
					- padding, bounds.bottom - padding);
			canvas.drawRect(borderRect, PaintPalette.getStrokePaint());
		}

	}


}
