/*
 * Routes every tap on a drumkit button to DrumkitChooseScreen.onDrumkitTap, passing the button,
 * the event and a constant false flag.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

final class DrumkitChooseTapListener implements ButtonTouchListener
{
	final DrumkitChooseScreen	owner;

	DrumkitChooseTapListener(DrumkitChooseScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTouch(CdlBaseButton btn, MotionEvent motionEvent)
	{
		owner.onDrumkitTap(btn, motionEvent, false);
	}

}
