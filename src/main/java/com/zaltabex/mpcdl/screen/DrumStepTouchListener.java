/*
 * Passes taps on step tiles to DrumScreen.onStepClicked. The cast requires an EffectButton, and
 * the flag it computes selects flam or accent editing in detailed mode.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.EffectButton;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

/** Step tile touch handler; tells whether the upper half was hit. */
class DrumStepTouchListener implements ButtonTouchListener
{
    final DrumScreen drumScreen;

    DrumStepTouchListener(DrumScreen drumScreen)
    {
        this.drumScreen = drumScreen;
    }

    @Override
    public void onTouch(CdlBaseButton b, MotionEvent e)
    {
        EffectButton eb = (EffectButton) b;
        // The split uses integer division: with top 100 and height 51 it falls at 125, so y 125
        // counts as top and y 126 does not.
        boolean clickAtTop = !(e.getY() > eb.getTop() + eb.getHeight() / 2);
        drumScreen.onStepClicked(eb, clickAtTop);
    }
}
