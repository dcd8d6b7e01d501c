/*
 * Gradient pad whose colour comes from baseIndex: each draw maps it to a palette index in
 * colorIndex before the inherited drawing runs.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;

public class ModePad extends GradientPad {

	protected ModePad() {
		super(null);
	}
	
	@Override
	public void draw(Canvas canvas) {
		colorIndex = mapColorIndex();
		super.draw(canvas);
	}

	
	/**
	 * baseIndex 1 gives 0, 2 and 4 give 2, 3 gives 4, and any other value gives 3.
	 */
	private int mapColorIndex() {
		int base = 0;
		switch (baseIndex) {
			case 1: 
				base = 0;
				break;
			case 2: 
				base = 2;
				break;
			case 3: 
				base = 4;
				break;
			case 4: 
				base = 2;
				break;
			default: 
				base = 3;
				break;
			}
		return base;
	}

}
