package com.zaltabex.cdmEngine.ui;

import android.content.Intent;

import com.zaltabex.cdmEngine.model.Pattern;

/**
 * Callbacks from the synth editor to its host.
 */
public interface SynthListener {
    public abstract void onVolumeChanged(int progress);

    public abstract void onAttackChanged(int progress);

    public abstract void onEnvelopeChanged(float attack,
            float release, float lgr, String name);

    public abstract void onCutoffChanged(int progress);

    public abstract void onOctaveChanged(int progress);

    public abstract void onReset();

    public abstract void onRandomize();

    /**
     * Same signature as Activity.startActivityForResult, so an implementing Activity already
     * provides it.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract void onPresetLoaded(Pattern pattern, int presetId);

    public abstract void onNameChanged(String name);

    public abstract void onStop2();

    public abstract void onPlay();
}
