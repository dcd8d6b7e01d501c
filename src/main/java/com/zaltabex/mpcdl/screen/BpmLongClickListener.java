package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

/** Long-click handler for the BPM screen buttons. */
class BpmLongClickListener implements ButtonLongClickListener
{
    final BpmScreen screen;

    BpmLongClickListener(BpmScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onLongClick(CdlBaseButton b, MotionEvent e)
    {
        // Long presses pass longClick true, which resets the tempo to 120 when the slider is
        // pressed.
        screen.onButtonTouched(b, e, true);
    }
}
