/*
 * Fills pattern 0 of the current song with a fixed set of notes and sets the sound parameters of
 * two tracks. It keeps no state of its own: everything goes through SongState.getSong(), so a song
 * must already be loaded. First sequenced mode is switched off. Then notes go onto track 0 and
 * step generation runs for tracks 0, 1, 4, 3 and 6. Next, notes are laid onto tracks 8 and 9 and
 * track 9 gets a loop. Last, the generators behind the samples of tracks 8 and 9 are tuned.
 */
package com.zaltabex.mpcdl;

import com.zaltabex.cdmEngine.synth.SoundGenerator;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;

/**
 * Fills the first pattern of the current song with a default groove and
 * tunes the sound generators of tracks 8 and 9.
 */
public class DefaultKitSetup {

    /*
     * init default pattern
     */
    public static void setupDefaultPattern() {


        SongState.getSong().setSequenced(false);

        // Every note below shares this velocity; the notes differ only in their first and fifth
        // constructor arguments.
        final float velocity = 0.6f;
        StepNote pad1 = new StepNote(0, velocity, false, false, 0, false);
        StepNote pad2 = new StepNote(3, velocity, false, false, 1, false);
        StepNote pad5 = new StepNote(5, velocity, false, false, 2, false);
        StepNote pad4 = new StepNote(-2, velocity, false, false, 3, false);
        StepNote pad7 = new StepNote(-4, velocity, false, false, 4, false);
        StepNote keyQ = new StepNote(-7, velocity, false, false, 5, false);
        StepNote keyA = new StepNote(-9, velocity, false, false, 6, false);
        new StepNote(0, velocity, false, true, 0, false);
        new StepNote(0, velocity, true, false, 0, false);

        // Track 0 gets pad1 at step 0. Tracks 0, 1, 3, 4 and 6 then get generateTrackSteps calls.
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 0, 0, 0, pad1);

        SongCommands.generateTrackSteps(SongState.getSong().getPatternAt(0), 0);
        SongCommands.generateTrackSteps(SongState.getSong().getPatternAt(0), 1);
        SongCommands.generateTrackSteps(SongState.getSong().getPatternAt(0), 4);
        SongCommands.generateTrackSteps(SongState.getSong().getPatternAt(0), 3);
        SongCommands.generateTrackSteps(SongState.getSong().getPatternAt(0), 6);

        // Track 8 gets seven notes; pad5 is added twice, with second argument 1 and third argument
        // 0 and 128, and pad4 appears at second arguments 2 and 4.
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 8, 0, 0, pad1);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 8, 0, 128, pad2);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 8, 1, 0, pad5);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 8, 1, 128, pad5);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 8, 2, 128, pad4);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 8, 3, 128, pad7);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 8, 4, 128, pad4);
        // On track 9, keyQ and keyA alternate over third arguments 0, 64, 128 and 192 for second
        // argument 0, and then keyA, keyQ, keyQ follow for second argument 1.
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 9, 0, 0, keyQ);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 9, 0, 64, keyA);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 9, 0, 128, keyQ);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 9, 0, 192, keyA);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 9, 1, 0, keyA);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 9, 1, 64, keyQ);
        SongCommands.addNote(SongState.getSong().getPatternAt(0), 9, 1, 128, keyQ);
        SongState.getSong().getTracks()[9].setLoop(0, 0, 8);

        //tuning pads-keys VCO's:
        SoundGenerator envKickGen = SongState.getSong().getTracks()[8].getSample().getGenerator();
        // Tracks 8 and 9 are indexed directly, so the song's track array must hold at least ten
        // entries or an ArrayIndexOutOfBoundsException is thrown.
        SoundGenerator envHHGen = SongState.getSong().getTracks()[9].getSample().getGenerator();

        // The track 8 generator uses octave 4, FM mode 0 and a high-pass filter with cutoff 0.3
        // and resonance 0.6.
        envKickGen.setEnvelopeRelease(0.3f);
        envKickGen.setOctave(4);
        envKickGen.setFmMode(0);
        envKickGen.setDetune(0.3f);
        envKickGen.setOctaveDetune(0.4f);
        envKickGen.setFilterType(SoundGenerator.FILTER_HIGHPASS);
        envKickGen.setCutoff(0.3f);
        envKickGen.setResonance(0.6f);
        envKickGen.setVcoType(3);

        // The track 9 generator differs from track 8 in several settings: shorter release (0.1),
        // octave 5, FM mode 1, and a low-pass filter with a higher cutoff (0.7) and lower
        // resonance (0.3); both use VCO type 3.
        envHHGen.setEnvelopeRelease(0.1f);
        envHHGen.setOctave(5);
        envHHGen.setDetune(0.3f);
        envHHGen.setOctaveDetune(0.3f);
        envHHGen.setFmMode(1);
        envHHGen.setFilterType(SoundGenerator.FILTER_LOWPASS);

        envHHGen.setCutoff(0.7f);
        envHHGen.setResonance(0.3f);
        envHHGen.setVcoType(3);

    }
}
