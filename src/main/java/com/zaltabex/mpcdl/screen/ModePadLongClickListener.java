/*
 * Long-click listener for mode pads whose only action is the cast to ModePad, so it must be
 * attached only to ModePad buttons. It changes no state.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.ModePad;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

final class ModePadLongClickListener implements ButtonLongClickListener
{
	final DrumScreen	owner;

	ModePadLongClickListener(DrumScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent motionEvent) {
		@SuppressWarnings("unused")
		ModePad pad = (ModePad)(button);
		
	}
	
}
