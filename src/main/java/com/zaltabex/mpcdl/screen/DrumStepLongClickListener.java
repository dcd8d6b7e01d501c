/*
 * Passes each long click on a step tile to DrumScreen.onStepLongClicked, which makes sure a note
 * exists there and flips the tile's detailed mode. The cast means a button that is not an
 * EffectButton throws ClassCastException.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.EffectButton;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

/** Step tile long-click handler (toggles the detailed mode). */
class DrumStepLongClickListener implements ButtonLongClickListener
{
    final DrumScreen drumScreen;

    DrumStepLongClickListener(DrumScreen drumScreen)
    {
        this.drumScreen = drumScreen;
    }

    @Override
    public void onLongClick(CdlBaseButton b, MotionEvent e)
    {
        EffectButton eb = (EffectButton) b;
        drumScreen.onStepLongClicked(eb);
    }
}
