/*
 * Forwards each touch on a command button to the owning DrumScreen's onCommandClicked, passing the
 * button and dropping the MotionEvent.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

final class CommandTapForwarder implements ButtonTouchListener
{
	final DrumScreen	owner;

	CommandTapForwarder(DrumScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTouch(CdlBaseButton button, MotionEvent motionEvent) {
		owner.onCommandClicked(button);		
	}
	
}
