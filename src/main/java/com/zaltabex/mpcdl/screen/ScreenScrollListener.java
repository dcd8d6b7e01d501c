/*
 * Hands each drag on a control to ArpeggiatorScreen.onControlDragged unchanged, passing both
 * motion events and the dx and dy deltas; it keeps no state of its own.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonDragListener;

class ScreenScrollListener implements ButtonDragListener {
	final ArpeggiatorScreen screen;

	ScreenScrollListener(ArpeggiatorScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onDrag(CdlBaseButton btn, MotionEvent ev1,
			MotionEvent ev2, float dx, float dy) {
		screen.onControlDragged(btn, ev1, ev2, dx, dy);

	}

}
