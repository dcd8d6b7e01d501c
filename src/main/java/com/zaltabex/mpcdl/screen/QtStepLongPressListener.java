/*
 * Routes each long click on a step-group button to the owning SynthStepScreen's onQtStepLongPress,
 * which toggles that group's track loop; the motion event is ignored.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

class QtStepLongPressListener implements ButtonLongClickListener {
	final SynthStepScreen screen;

	QtStepLongPressListener(SynthStepScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onLongClick(CdlBaseButton btn, MotionEvent ev) {
		screen.onQtStepLongPress(btn);
	}

}
