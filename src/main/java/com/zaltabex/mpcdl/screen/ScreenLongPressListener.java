/*
 * Forwards each long click on a control to ArpeggiatorScreen.applyControlValue with true, pairing
 * with the touch listener that sends false for that button; the event is unused.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

class ScreenLongPressListener implements ButtonLongClickListener {
	final ArpeggiatorScreen screen;

	ScreenLongPressListener(ArpeggiatorScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onLongClick(CdlBaseButton btn, MotionEvent ev) {
		screen.applyControlValue(btn, true);
	}

}
