package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

final class EmptyTapListener implements ButtonLongClickListener
{
	final DrumScreen	owner;

	EmptyTapListener(DrumScreen owner)
	{
		this.owner = owner;
	}

	/**
	 * Long clicks are accepted and ignored. The owner reference is stored but never read here.
	 */
	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent motionEvent) {
	}
	
}
