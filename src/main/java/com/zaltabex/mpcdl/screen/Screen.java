package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;

/**
 * Callbacks a screen receives from its host view, plus drawing.
 */
public interface Screen {

	void onPatternStep(int patternStep);
	
	void onSongStep(int songStep);
	
	void onTick(int tick);
	
	void onFrame(int frame);
	
	void onShow();

	void onHide();
	
	/**
	 * Draws the screen on the canvas.
	 * 
	 * @param canvas the canvas to draw on
	 */
	void draw(Canvas canvas);
}
