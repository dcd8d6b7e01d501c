package com.zaltabex.mpcdl.view;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

/**
 * Ignores long clicks on the settings buttons
 */
class NoOpLongClickListener implements ButtonLongClickListener {
	final MpcSettingsView owner;
	
	NoOpLongClickListener(MpcSettingsView pOwner) {
		owner = pOwner;
	}
	
	/**
	 * Every settings action fires on touch, so long clicks are ignored.
	 */
	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent event) {
		// not implemented
	}
	
}
