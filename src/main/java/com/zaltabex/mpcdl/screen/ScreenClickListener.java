/*
 * Forwards each touch on a control to ArpeggiatorScreen.applyControlValue with false, the
 * counterpart of the long-press listener that passes true for the same button.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

class ScreenClickListener implements ButtonTouchListener {
	final ArpeggiatorScreen screen;

	ScreenClickListener(ArpeggiatorScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTouch(CdlBaseButton btn, MotionEvent ev) {
		screen.applyControlValue(btn, false);
	}

}
