/*
 * Passes knob drags straight to SoundGenScreen.onSliderScroll, with both motion events and the
 * scroll distances. Only knobs register this listener, and that method's KnobView cast depends on
 * it.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ScrollListener;

class ScrollHandler implements ScrollListener {
	final SoundGenScreen owner;

	ScrollHandler(SoundGenScreen soundGenScreen) {
		this.owner = soundGenScreen;
	}

	@Override
	public void onScroll(CdlBaseButton button, MotionEvent ev1, MotionEvent ev2, float dx, float dy) {
		owner.onSliderScroll(button, ev1, ev2, dx, dy);
	}

}
