/*
 * Passes a touch on a track bar to DrumScreen.onTrackClicked, which selects the track whose index
 * equals the bar's id. A button that is not a LevelBar throws ClassCastException.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.LevelBar;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

/** Track-row selection handler. */
class DrumTrackListener implements ButtonTouchListener
{
    final DrumScreen drumScreen;

    DrumTrackListener(DrumScreen drumScreen)
    {
        this.drumScreen = drumScreen;
    }

    @Override
    public void onTouch(CdlBaseButton b, MotionEvent e)
    {
        drumScreen.onTrackClicked((LevelBar) b);
    }
}
