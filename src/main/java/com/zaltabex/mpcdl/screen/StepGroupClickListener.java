/*
 * Forwards each touch on one of the A–D group buttons to SynthStepScreen.onStepGroupClick, which
 * leaves any loop and switches the shown block of steps.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

class StepGroupClickListener implements ButtonTouchListener {
	final SynthStepScreen screen;

	StepGroupClickListener(SynthStepScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTouch(CdlBaseButton btn, MotionEvent ev) {
		screen.onStepGroupClick(btn);
	}

}
