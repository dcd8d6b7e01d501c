/*
 * Forwards every drag on a button it is attached to into BpmScreen.onSliderDragged, passing both
 * motion events and the two floats through unchanged.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonDragListener;

/** Drag handler for the BPM slider. */
class BpmSliderListener implements ButtonDragListener
{
    final BpmScreen screen;

    BpmSliderListener(BpmScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDrag(CdlBaseButton b, MotionEvent e, MotionEvent d, float dx, float dy)
    {
        screen.onSliderDragged(b, e, d, dx, dy);
    }
}
