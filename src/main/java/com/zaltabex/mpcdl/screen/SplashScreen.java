/*
 * Draws nothing on the canvas. It logs when created and logs its label and val fields on each
 * draw; neither field is assigned in this class, and every playback and visibility callback is
 * empty.
 */
package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;

import com.zaltabex.cdmEngine.XmlUtil;

public class SplashScreen implements Screen {

	private int val;
	private String label;
	public SplashScreen() {
		super();

		XmlUtil.warn("SplashScreen", "New SplashScreen");
		
	}

	
	@Override
	public void draw(Canvas canvas) {
		XmlUtil.warn("SplashScreen", "draw "+this.label + " val="+this.val);
		
	}

	@Override
	public void onPatternStep(int patternStep) {
		
	}

	@Override
	public void onSongStep(int songStep) {
		
	}

	@Override
	public void onTick(int tick) {
		
	}
	

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}


	@Override
	public void onFrame(int frame) {
		
	}


}
