/*
 * Touch listener for color pads on a DrumScreen. Its only action is the cast to ColorPad, so it
 * must be attached only to ColorPad buttons.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.ColorPad;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

final class ColorPadTouchListener implements ButtonTouchListener
{
	final DrumScreen	owner;

	ColorPadTouchListener(DrumScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTouch(CdlBaseButton button, MotionEvent motionEvent) {
		
		@SuppressWarnings("unused")
		ColorPad pad = (ColorPad)(button);
		
	}
	
}
