/*
 * Long-click listener for DrumScreen buttons that takes no action, so long clicks on buttons
 * holding it are ignored.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

final class EmptyLongClickListener implements ButtonLongClickListener
{
	final DrumScreen	owner;

	EmptyLongClickListener(DrumScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent motionEvent) {
	}
	
}
