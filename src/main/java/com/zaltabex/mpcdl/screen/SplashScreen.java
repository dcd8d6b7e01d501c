package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;

import com.zaltabex.cdmEngine.XmlUtil;

/**
 * Draw paints nothing and only logs. label and val are never assigned here, so the log shows null
 * and 0.
 */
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
	public void onSelect(int t) {
		
	}

	@Override
	public void onPageChanged(int num) {
		
	}

	@Override
	public void onZoom(int dir) {
		
	}
	

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}


	@Override
	public void onModeChanged(int mode) {
		
	}


}
