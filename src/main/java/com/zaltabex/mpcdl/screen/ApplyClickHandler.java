/*
 * Forwards an apply gesture on a SoundGenScreen control to the owner's onClickCommand with the
 * flag set to true, so knob branches also write the knob's value.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ApplyListener;

class ApplyClickHandler implements ApplyListener {
	final SoundGenScreen owner;

	ApplyClickHandler(SoundGenScreen soundGenScreen) {
		this.owner = soundGenScreen;
	}

	@Override
	public void onApply(CdlBaseButton button, MotionEvent event) {
		owner.onClickCommand(button, true);
	}

}
