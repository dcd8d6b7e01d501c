/*
 * Hands each knob drag to MixerScreen.onScroll unchanged; onScroll reads the dragged slider's knob
 * value and ignores the drag distances.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonDragListener;

/**
 * Passes knob drags on to the screen's onScroll.
 */
class MixerDragForwarder implements ButtonDragListener {

	final MixerScreen target;
	
	MixerDragForwarder(MixerScreen screen) {
		this.target=screen;
	}

	@Override
	public void onDrag(CdlBaseButton source,MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Only ids 3–5 change volumes there; any other id only refills the step notes and redraws.
		target.onScroll(source,e1, e2, distanceX, distanceY);
	}
}
