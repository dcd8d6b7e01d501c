/*
 * Answers a long click on a pad, the scale selector or a label only by logging a warning with the
 * button's label; it reads no state and changes nothing on the screen.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

class StepLongPressListener implements ButtonLongClickListener {
	final SynthStepScreen screen;

	StepLongPressListener(SynthStepScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onLongClick(CdlBaseButton btn, MotionEvent ev) {
		XmlUtil.warn("SynthStepScreen", "onLongPressOnStepListener btn " + btn.getLabel());
	}

}
