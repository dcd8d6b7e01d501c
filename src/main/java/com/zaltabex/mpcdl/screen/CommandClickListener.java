/*
 * Passes every touch on a command button straight to the owning SynthStepScreen's
 * handleCommandClick, dropping the motion event and adding no logic of its own.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

class CommandClickListener implements ButtonTouchListener {
	final SynthStepScreen screen;

	CommandClickListener(SynthStepScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTouch(CdlBaseButton btn, MotionEvent ev) {
		screen.handleCommandClick(btn);
	}

}
