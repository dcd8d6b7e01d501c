package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

/** Click handler for the BPM screen buttons. */
class BpmClickListener implements ButtonTouchListener
{
    final BpmScreen screen;

    BpmClickListener(BpmScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onTouch(CdlBaseButton b, MotionEvent e)
    {
        // Plain taps pass longClick false, so tapping the slider applies its current value.
        screen.onButtonTouched(b, e, false);
    }
}
