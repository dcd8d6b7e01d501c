/*
 * Static store for process-wide state: the current song, the drum kit samples, the selected and
 * secondary tracks, the engine listener, and view and grid settings. SongCommands and Pattern read
 * the song from here, so it has to be set before their song-based calls run.
 */
package com.zaltabex.cdmEngine.model;

import com.zaltabex.cdmEngine.drumkit.DrumkitArchive;
import com.zaltabex.cdmEngine.ui.EngineListener;

public class SongState {
	/**
	 * Null until setSong is called; several SongCommands methods check it, while Pattern.toJson
	 * and writeXml use it directly.
	 */
	private static Song song ;
	private static Registry	registry;
	/**
	 * getInstruments on this archive supplies the sample slots that SongCommands.loadSample fills,
	 * indexed by track index.
	 */
	private static DrumkitArchive samples ;
	private static boolean loaded;
	/**
	 * SongCommands.recordEvent falls back to this track when given null.
	 */
	private static Track selectedTrack;
	/**
	 * setTrackMute in SongCommands sets this to null when a track is muted.
	 */
	private static Track secondaryTrack;
	private static int startTick = 0;
	private static int defaultMeasures = 10;
	private static float masterVolume = 1.0f;
	private static float zoomX = 8.0f;
	private static float zoomY = 8.0f;
	/**
	 * Multiplier for step numbers in Pattern.getStepNote, default 1. It is separate from the
	 * song's main volume.
	 */
	private static int gridDivision = 1;
	private static float scrollX = 0.0f;
	private static float scrollY = 0.0f;
	private static int sampleRate = 44100;
	/**
	 * These flags are separate from the song's sequenced and compressor flags in SongCommands.
	 * logWarn reads autoSave here.
	 */
	private static boolean snapEnabled = false;
	private static boolean locked = false;
	private static boolean autoSave = false;
	/**
	 * May be null; each caller in SongCommands checks before showing messages or resetting
	 * progress.
	 */
	private static EngineListener engineListener;
	private static String basePath =  ".";
	private static boolean showGrid = false;

	private static int revision = 0;

	public static Song getSong() {
		return song;
	}

	public static void setSong(Song song) {
		SongState.song = song;
	}

	public static Registry getRegistry() {
		return registry;
	}

	public static DrumkitArchive getSamples() {
		return samples;
	}

	public static void setSamples(DrumkitArchive samples) {
		SongState.samples = samples;
	}

	public static boolean isLoaded() {
		return loaded;
	}

	public static int getSampleRate() {
		return sampleRate;
	}

	public static void setSampleRate(int sampleRate) {
		SongState.sampleRate = sampleRate;
	}

	public static void setEngineListener(EngineListener engineListener) {
		SongState.engineListener = engineListener;
	}

	public static EngineListener getEngineListener() {
		return engineListener;
	}

	public static Track getSelectedTrack() {
		return selectedTrack;
	}

	public static void setSelectedTrack(Track selectedTrack) {
		SongState.selectedTrack = selectedTrack;
	}

	public static Track getSecondaryTrack() {
		return secondaryTrack;
	}

	public static void setSecondaryTrack(Track secondaryTrack) {
		SongState.secondaryTrack = secondaryTrack;
	}

	public static boolean isSnapEnabled() {
		return snapEnabled;
	}

	public static void setSnapEnabled(boolean snapEnabled) {
		SongState.snapEnabled = snapEnabled;
	}

	public static boolean isAutoSave() {
		return autoSave;
	}

	public static void setAutoSave(boolean autoSave) {
		SongState.autoSave = autoSave;
	}

	public static int getGridDivision() {
		return gridDivision;
	}

	public static void setGridDivision(int gridDivision) {
		SongState.gridDivision = gridDivision;
	}
}
