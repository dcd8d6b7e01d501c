/*
 * Lists the callbacks a host implements to follow the engine: playback position per frame, tick,
 * pattern step and song step, progress display, messages, pattern selection, playback start and
 * stop, and quitting.
 */
package com.zaltabex.cdmEngine.ui;

import android.content.Intent;

import com.zaltabex.cdmEngine.model.Pattern;

/**
 * Callbacks from the engine to its host.
 */
public interface EngineListener {
    public abstract void onFrame(int frame);

    public abstract void onPatternStep(int step);

    public abstract void showProgress(float from,
            float to, float position, String label);

    public abstract void onSongStep(int step);

    public abstract void onTick(int tick);

    public abstract void resetProgress();

    public abstract void quit();

    /**
     * Same signature as Activity.startActivityForResult, so an implementing Activity already
     * provides it.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * Passes the pattern together with its position in the song's sequence.
     */
    public abstract void onPatternSelected(Pattern pattern, int sequencePosition);

    public abstract void displayMessage(String message);

    public abstract void onPlaybackStopped();

    public abstract void onPlaybackStarted();
}
