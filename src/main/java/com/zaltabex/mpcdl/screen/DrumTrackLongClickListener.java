/*
 * Turns a long click on a track level bar into DrumScreen.onTrackClicked. Because of the cast, it
 * must be attached only to LevelBar buttons.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.LevelBar;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

final class DrumTrackLongClickListener implements ButtonLongClickListener
{
	final DrumScreen	owner;

	DrumTrackLongClickListener(DrumScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent motionEvent) {
		LevelBar pad = (LevelBar)(button);
		owner.onTrackClicked(pad);
	}
	
}
