package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;

/**
 * Callbacks a screen receives from its host view, plus drawing.
 */
public interface Screen {

	void onSelect(int pageIndex);
	
	void onPageChanged(int pageIndex);
	
	void onZoom(int selected);
	
	void onModeChanged(int oldMode);
	
	void onShow();

	void onHide();
	
	/**
	 * Draws the screen on the canvas.
	 * 
	 * @param canvas the canvas to draw on
	 */
	void draw(Canvas canvas);
}
