/*
 * Forwards a plain click on a SoundGenScreen control to onClickCommand with the flag set to false,
 * so knob branches only step the parameter up or down by one.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ClickListener;

class ClickHandler implements ClickListener {

    final SoundGenScreen owner;

	ClickHandler(SoundGenScreen soundGenScreen) {
		this.owner = soundGenScreen;
	}

	@Override
	public void onClick(CdlBaseButton button, MotionEvent ev) {
		owner.onClickCommand(button, false );
	}

}
