/*
 * Sends plain taps to MixerScreen.onTap with the flag false. ScreenPressListener uses the same
 * method with true for long clicks.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

final class ScreenTapListener implements ButtonTouchListener
{
	final MixerScreen	screen;

	ScreenTapListener(MixerScreen owner)
	{
		screen = owner;
	}

	@Override
	public void onTouch(CdlBaseButton button, MotionEvent motionEvent) {
		screen.onTap(button, motionEvent, false);

	}

}
