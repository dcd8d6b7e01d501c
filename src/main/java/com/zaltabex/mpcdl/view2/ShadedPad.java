/*
 * Label pad drawn as a palette fill, a translucent white radial gradient over it, a label sized to
 * a third of the height, and a border, which the constructor switches on. The palette index comes
 * from colorIndex through mapColorIndex. Both gradients are built on the first draw from the
 * bounds at that time, centred on the pad with a radius of two thirds of its height, and reused
 * afterwards.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.list.LabelView;

public class ShadedPad extends LabelView {

	
	private int state;
	
	private int colorIndex = 0;
	private int intensity = 0;
	private boolean enabledFlag;
	private boolean pressedFlag;
	private boolean lockedFlag;
	private RadialGradient highlightGradient;
	private RadialGradient pressGradient;

	public ShadedPad(String text) {
		super(text);
		setBordered(true);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (!isVisible())
			return;
		// Integer arithmetic: a 50-pixel pad gives 100/3 = 33, and a 1-pixel pad gives 0, which
		// stops drawing.
		float radius = bounds.height()*2/3;
		if (radius <= 0)
			return;

		if (highlightGradient == null) {
			fillRect.set(bounds.left + padding, bounds.top + padding,
					bounds.right - padding, bounds.bottom - padding);
			borderRect.set(bounds.left + padding, bounds.top + padding,
					bounds.right - padding, bounds.bottom - padding);

			// prepare gradient
			highlightGradient = new RadialGradient(
					bounds.left+bounds.width()/2, // cx
					bounds.top+bounds.height()/2, // cy on the middle
					radius, 
					new int[] { 0x40ffffff, 0x20F0F0F0 },
					null, Shader.TileMode.CLAMP );
		}

		if (pressGradient == null) {
			fillRect.set(bounds.left + padding, bounds.top + padding,
					bounds.right - padding, bounds.bottom - padding);
			borderRect.set(bounds.left + padding, bounds.top + padding,
					bounds.right - padding, bounds.bottom - padding);

			// prepare gradient
			pressGradient = new RadialGradient(
					bounds.left+bounds.width()/2, // cx
					bounds.top+bounds.height()/2, // cy on the middle
					radius, 
					new int[] { 0xf0ffffff, 0x40F0F0F0 },
					null, Shader.TileMode.CLAMP );
		}
		
		
		fillRect.set(bounds.left + padding, bounds.top + padding, bounds.right -
				padding, bounds.bottom - padding);
		borderRect.set(bounds.left + padding, bounds.top + padding, bounds.right -
				padding, bounds.bottom - padding);
		

		// The mapped palette index chooses both the fill colour and, below, which gradient goes
		// over it.
		int palettIndex = mapColorIndex();
		
		canvas.drawRect(fillRect, PaintPalette.getPadPaint(palettIndex));
	
		
		// palette indexes 0 and 9 get the light gradient, the others the strong one
		if (palettIndex == 0 || 
			palettIndex == 9) {
			PaintPalette.getBluePaint().setShader(highlightGradient);
		} else {
			PaintPalette.getBluePaint().setShader(pressGradient);
		}
		
		canvas.drawRect(fillRect, PaintPalette.getBluePaint());

		drawCenteredText(canvas, getLabel(), 
				PaintPalette.getTextPaint(bounds.height()/3,
						MpcController.getMainActivity().getApplicationContext()));

		if (hasBorder()) {
			borderRect.set(bounds.left + padding, bounds.top + padding, bounds.right
					- padding, bounds.bottom - padding);
			canvas.drawRect(borderRect, PaintPalette.getStrokePaint());
		}

	}

	/**
	 * Returns whether the index changed; setting the same value again returns false.
	 */
	public boolean setColorIndex(int color) {
		if (color != colorIndex) {
			colorIndex = color;
			return true;
		}
		return false;
	}
	
	/**
	 * Maps the pad's color index to a palette index
	 */
	private int mapColorIndex() {
		// Values 1 to 7 map to 1, 0, 3, 2, 4, 5 and 9; any other value, including the initial 0,
		// maps to 7 and so gets the strong gradient.
		switch (colorIndex) {
		case 1:
			return 1;
		case 2:
			return 0;
		case 3:
			return 3;
		case 4:
			return 2;
		case 5:
			return 4;
		case 6:
			return 5;
		case 7:
			return 9;
		default:
			return 7;
		}
	}

	public int getIntensity() {
		return intensity;
	}

	public void setIntensity(int i) {
		intensity = i;
	}

	public void setEnabledFlag(boolean b) {
		enabledFlag = b;
		
	}


	public void setPressedFlag(boolean b) {
		pressedFlag = b;
		
	}

	
	public void setLockedFlag(boolean b) {
		lockedFlag = b;
	}

	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public int getColorIndex() {
		return colorIndex;
	}
	/**
	 * Builds a short text of intensity, state and the raw colorIndex, e.g. st=3 to=1 ee=4.
	 */
	public String describeState() {
		return "st="+getIntensity()+" to="+getState()+" ee="+colorIndex;
	}
}
