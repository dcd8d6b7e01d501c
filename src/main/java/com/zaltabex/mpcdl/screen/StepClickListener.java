/*
 * Turns a touch on a step pad into SynthStepScreen.onStepClick with inverted set to false; because
 * of the cast it must only be attached to ShadedPad buttons, or a ClassCastException is thrown.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.ShadedPad;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

class StepClickListener implements ButtonTouchListener {
	final SynthStepScreen screen;

	StepClickListener(SynthStepScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTouch(CdlBaseButton btn, MotionEvent ev) {
		ShadedPad btn2 = (ShadedPad) btn;

		screen.onStepClick(btn2, false);

	}

}
