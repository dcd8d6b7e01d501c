/*
 * Keeps the DrumScreen it was built with. On touch it casts the button to ModePad, so a button of
 * any other type throws ClassCastException.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.ModePad;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

/** Mode-pad touch handler; does nothing beyond the cast. */
class ModePadTouchListener implements ButtonTouchListener
{
    final DrumScreen drumScreen;

    ModePadTouchListener(DrumScreen drumScreen)
    {
        this.drumScreen = drumScreen;
    }

    @Override
    public void onTouch(CdlBaseButton b, MotionEvent e)
    {
        ModePad mp = (ModePad) b;
    }
}
