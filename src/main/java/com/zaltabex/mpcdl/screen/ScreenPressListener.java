/*
 * Sends long clicks to MixerScreen.onTap with the flag set to true, so the mixer can tell them
 * apart from taps.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

final class ScreenPressListener implements ButtonLongClickListener
{
	final MixerScreen	screen;

	ScreenPressListener(MixerScreen owner)
	{
		screen = owner;
	}

	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent motionEvent) {
		screen.onTap(button, motionEvent, true);

	}

}
