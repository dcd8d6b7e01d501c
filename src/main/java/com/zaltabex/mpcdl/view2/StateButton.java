/*
 * Gradient pad whose active and held flags choose its colour on each draw: held gives index 2,
 * otherwise active gives 1, otherwise 0. activate and release return whether active changed;
 * release also drops the hold, while clearHold drops only the hold.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;

public class StateButton extends GradientPad {
	private int index;
	private boolean active = false;
	private boolean held = false;

	public StateButton(String text, int index) {
		super(text);
		this.index = index;
	}

	@Override
	public void draw(Canvas canvas) {
		colorIndex = 0;
		if (active)
			colorIndex = 1;
		if (! active)
			colorIndex = 0;
		if (held)
			colorIndex = 2;
		super.draw(canvas);
	}

	public boolean activate() {
		boolean changed = false;
		if (!active) {
			active = true;
			changed = true;
		}
		return changed;
	}
	
	public boolean release() {
		boolean changed = false;
		held = false;
		if (active) {
			active = false;
			changed = true;
		}
		return changed;
	}

	public void hold() {
		this.held = true;
	}
	
	public boolean isHeld() {
		return held;
	}
	
	
	
	public int getIndex() {
		return index;
	}
	
	public void clearHold() {
		held = false;
	}


}
