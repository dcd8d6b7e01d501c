/*
 * Shared helpers for tests that drive the engine through its static state. start must come first
 * in each test: it stops playback, installs a fresh song and an empty archive, applies fixed audio
 * settings, loads the named kit and fills the step notes, so every test begins alike. The other
 * helpers then act on that state, such as reading a raw kit, placing or counting notes in the
 * current pattern, sizing track buffers and measuring loudness.
 */
package com.zaltabex.cdmEngine;

import android.content.Context;
import android.content.res.Resources;

import com.zaltabex.cdmEngine.drumkit.DrumkitArchive;
import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.Song;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;

import java.io.InputStream;
import java.util.List;

/**
 * Test helper: sets the engine up in the order MpcdlMainActivity.initAll does, and loads a kit from
 * res/raw the way readDrumkitFromRawName does.
 */
public final class Engine {

	public static Song start(Context context, String kit) throws Exception {
		AudioPlayer.stop();
		AudioPlayer.setSyncTracks(false);
		AudioPlayer.setMixEnabled(true);
		SongState.setSampleRate(22050);
		SongState.setSong(new Song());
		SongState.setSamples(new DrumkitArchive());
		SongState.setSelectedTrack(SongState.getSong().getTracks()[0]);
		SongState.getSong().generateSynthTrack(8, 0);
		SongState.getSong().generateSynthTrack(9, 0);
		SongState.getSong().setSequenced(false);
		SongCommands.setSelectedPatternIndex(0);
		SongCommands.setMainVolume(1);
		SongCommands.setUseCompressor(false);
		SongCommands.applySoundSettings();
		loadKit(context, kit);
		SongStepNotesManager.fill();
		return SongState.getSong();
	}

	/** returns the sample count and the description count */
	public static int[] loadKit(Context context, String name) throws Exception {
		Resources res = context.getResources();
		int id = res.getIdentifier("raw/" + name, "raw", context.getPackageName());
		int samples;
		int descriptions;
		// The resource is opened twice because each read consumes its stream: once for the sounds,
		// once for the descriptions.
		try (InputStream in = res.openRawResource(id)) {
			samples = SongState.getSamples().loadFromStream(in);
		}
		try (InputStream in = res.openRawResource(id)) {
			descriptions = SongState.getSamples().readSampleDescriptions(in);
		}
		SongState.getSamples().matchToSong();
		return new int[] { samples, descriptions };
	}

	/** leaves the current pattern with one note: the given track at the given step */
	public static void oneNote(int track, int step) {
		Pattern p = SongCommands.getCurrentPattern();
		p.clearNotes();
		// A step splits into a measure and a position in 64ths: with 4 steps a measure, step 6
		// becomes measure 1, position 128.
		SongCommands.addNote(p, track, step / p.getStepsPerMeasure(), (step % p.getStepsPerMeasure()) * 64,
				new StepNote(0, 0.9f, false, false, 0, false));
	}

	/** gives every track its block buffers, as the player does when it starts */
	public static void buffers() {
		for (Track t : SongState.getSong().getTracks()) {
			t.initBuffers(AudioPlayer.getBuffer().length);
		}
	}

	public static int peak(short[] data, int from, int to) {
		int peak = 0;
		// The range is clamped to the array, so a window past its end reads fewer values and an
		// empty one gives 0.
		for (int i = Math.max(0, from); i < Math.min(to, data.length); i++) {
			peak = Math.max(peak, Math.abs(data[i]));
		}
		return peak;
	}

	public static int noteCount(Pattern p, int track) {
		int n = 0;
		for (NotePosition pos : (List<NotePosition>) p.getNotes()) {
			if (pos.getTrack() == track) n++;
		}
		return n;
	}
}
