/*
 * Static command layer that edits the song held in SongState and keeps playback in step with those
 * edits. Pattern and track edits usually end with SongStepNotesManager.fill() so the player's note
 * table matches the new data. Playback control stops and restarts the AudioPlayer thread, and
 * automation flows from advanceSteps through processTrackStep to applyControlParam, which sets
 * track, delay, filter and flanger parameters. Recording writes control values into the track step
 * at the player's last sync position, and static fields hold the selected pattern, the last
 * processed step, paste buffers and mode flags.
 */
package com.zaltabex.cdmEngine.model;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.automation.AutomationControl;
import com.zaltabex.cdmEngine.automation.AutomationManager;
import com.zaltabex.cdmEngine.generator.PatternGenerator;
import com.zaltabex.cdmEngine.drumkit.DrumMap;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongPositioner;
import com.zaltabex.cdmEngine.player.SongStep;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.cdmEngine.synth.SoundGenerator;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/** Command executor. */
public class SongCommands {
	/**
	 * Not checked on set; getCurrentPattern and getSelectedPatternIndex reset it to 0 when it
	 * falls outside the song's pattern list.
	 */
	private static int selectedPatternIndex = 0;
	/**
	 * Last step handled by advanceSteps; the next call starts right after it.
	 */
	private static int lastStep = 0;
	private static int mode = 2;
	private static boolean soundSettingsDirty = false;
	/**
	 * A working Pattern that copyToPasteBuffer fills and pastePattern copies from.
	 */
	private static Pattern pasteBuffer = new Pattern(0, 32, "paste");
	private static Pattern pasteTrackBuffer = new Pattern(0, 32, "pasteTrack");
	private static Pattern copyTrackBuffer = new Pattern(0, 32, "pasteTrack");
	private static boolean randomMuteEnabled = false, randomFxEnabled = false;
	private static Random random = new Random();
	private static boolean recording = false;
	private static boolean noSave = false;
	private static boolean muteAll = false;
	private static boolean soloAll = false;
	private static boolean loopMode = false, metronome = false;
	private static boolean exportMode = false;
	private static int lockLevel = 0;

	public static void clearLastSession(String audioFolder) {
		CdmUtils.clearLastSession(audioFolder);

	}

	/**
	 * Several notes may be added at one position; the note table is refilled afterward.
	 */
	public static void addNote(Pattern pattern, int track, int bar, int step, StepNote stepNote) {
		pattern.addNote(track, bar, step, stepNote);
		XmlUtil.warn("Command", "Command::Pattern:addNote: mes=" + bar + " tick=" + step + " track=" + track + " note:" + stepNote);
		SongStepNotesManager.fill();
	}

	public static void removeNote(Pattern pattern, NotePosition notePos) {
		int track = notePos.getTrack();
		XmlUtil.warn("Command", "Command::Pattern:removeNote: =" + notePos);
		pattern.removeNote(notePos);
		SongStepNotesManager.fill();
	}

	public static void insertPattern(Pattern current, int index) {
		int idx = index;
		// The index is clamped to 0..size, so with 3 entries an index of 7 appends at 3 and -2
		// inserts at 0.
		if (index > SongState.getSong().getSequence().size()) {
			idx = SongState.getSong().getSequence().size();
		}
		if (idx <= 0) {
			idx = 0;
		}
		// The entry holds the pattern's position in the song's pattern list, found by indexOf,
		// which is -1 when the pattern is not in it.
		SequenceEntry seqent = new SequenceEntry(SongState.getSong().getPatterns().indexOf(current), 1);
		SongState.getSong().getSequence().add(idx, seqent);
		SongStepNotesManager.fill();
	}

	public static void applySoundSettings() {
		XmlUtil.warn("Command", " doChangeSoundSettings --- " + SongState.getSong().getName());
		boolean wasPlaying = false;
		// The player is stopped while the tempo and the tracks' delays change, and restarted only
		// if it was running before.
		if (AudioPlayer.isRunning()) {
			wasPlaying = true;
			stopPlayer();
		}
		// Appliquer le nouveau tempo
		applyTempo(SongState.getSong().getTempo());
		Track[] tt = SongState.getSong().getTracks();
		for (Track aTt : tt) {
			aTt.getDelayParams().update();
		}
		if (wasPlaying) {
			startPlayer();
			// Tempo is set again once the player thread has been started.
			applyTempo(SongState.getSong().getTempo());
		}
	}

	/**
	 * Synchronized, and blocks the caller for 400 ms after stopping; an interrupt during the wait
	 * is printed and not passed on.
	 */
	public static synchronized void stopPlayer() {
		AudioPlayer.stop();
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		XmlUtil.warn("Command", "playerStop ");
	}

	/**
	 * Without a song it only logs; otherwise a new max-priority thread runs the shared AudioPlayer
	 * instance unless it already reports playing.
	 */
	public static void startPlayer() {
		if (SongState.getSong() == null) {
			XmlUtil.warn("Command", "FATAL playerStart song=null ");
			return;
		}
		if (!AudioPlayer.isPlaying()) {
			Thread t = new Thread(AudioPlayer.getInstance());
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}

	public static void randomizeTracks() {
		// Every track is first unmuted, then muted with a 1-in-4 chance.
		if (SongCommands.isRandomMute()) {
			for (Track track : SongState.getSong().getTracks()) {
				track.setMuted(false);
				if (random.nextInt(4) == 0) {
					track.setMuted(true);
				}
			}
		}
		// The 1-in-4 draw is taken even when random FX is off, and when it and the flag pass,
		// every track's pitch is reset to 0.
		if ((random.nextInt(4) == 0) && SongCommands.isRandomFx()) {
			for (Track track : SongState.getSong().getTracks()) {
				track.setPitch(0);
				// Five separate 1-in-8 draws; a later hit overwrites an earlier one, so if the
				// draws for 3 and -2 both hit, the pitch ends as -2.
				if (random.nextInt(8) == 0) {
					track.setPitch(3);
				}
				if (random.nextInt(8) == 0) {
					track.setPitch(5);
				}
				if (random.nextInt(8) == 0) {
					track.setPitch(2);
				}
				if (random.nextInt(8) == 0) {
					track.setPitch(-2);
				}
				if (random.nextInt(8) == 0) {
					track.setPitch(-7);
				}

			}
		}
	}

	/**
	 * Returns null when there is no song or it has no patterns.
	 */
	public static Pattern getCurrentPattern() {
		if (SongState.getSong() == null || SongState.getSong().getPatterns() == null || SongState.getSong().getPatterns().size() == 0) return null;
		if ((selectedPatternIndex >= 0) && (selectedPatternIndex < SongState.getSong().getPatterns().size())) {
			return (Pattern) SongState.getSong().getPatterns().get(selectedPatternIndex);
		} else {
			if (SongState.getSong().getPatterns().size() > 0) {
				selectedPatternIndex = 0;
				return (Pattern) SongState.getSong().getPatterns().get(selectedPatternIndex);
			}
		}
		return null;
	}

	public static void setCurrentPattern(Pattern pattern)
	{
		// Uses the pattern's own index field, so that index has to match the pattern's position in
		// the song's list for getCurrentPattern to return it.
		selectedPatternIndex = pattern.getIndex();
	}

	public static void clearTrackValue(Pattern pattern, int track, int value) {
		 pattern.clearTrackByValue(track,value);
		SongStepNotesManager.fill();
	}
	///////////// PATTERN ////////////////////////////////////////////////
	public static void clearTrack(Pattern pattern, int track) {
		pattern.clearTrack(track);
		SongStepNotesManager.fill();
	}

	public static void generateTrackSteps(Pattern pattern, int track) {
		// The track is cleared first so generated notes replace, not join, the old ones.
		pattern.clearTrack(track);
		PatternGenerator.generateSteps(pattern, track);
		SongStepNotesManager.fill();
	}

	public static void generateTrackRiff(Pattern pattern, int track) {
		// Same clear-then-generate order as generateTrackSteps.
		pattern.clearTrack(track);
		PatternGenerator.generateRiff(pattern, track);
		SongStepNotesManager.fill();
	}

	////// TRACK /////////////////////////////////////////////
	public static void setTrackPitch(Track track, int pitch) {
		track.setPitch(pitch);
	}


	public static void setTrackGain(Track track, float f) {
		track.setVolume(f);
		SongStepNotesManager.fill();
	}


	/**
	 * Pan is clamped to 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0.
	 */
	public static void setTrackPan(Track track, float v) {
		if (v < 0)
			v = 0;
		if (v > 1)
			v = 1;
		track.setPano(v);
	}

	public static void setTrackMute(Track track, boolean b) {
		track.setMuted(b);
		// Muting a track clears solo on every track and the secondary track; unmuting leaves them
		// as they are.
		if (track.isMuted()) {
			Track[] tt = SongState.getSong().getTracks();
			for (Track aTt : tt) {
				aTt.setSolo(false);
			}
			SongState.setSecondaryTrack(null);
		}
		// Records control 0 as 1.0 when muted and 0.0 when not, only if the player runs and
		// recording is on.
		recordToggle(track, 0, track.isMuted());
	}

	public static boolean isRecording() {
		return recording;
	}

	public static  boolean pastePattern() {
		if (pasteBuffer != null) {
			pasteIntoCurrent(SongCommands.pasteBuffer);
			SongStepNotesManager.fill();
			return true;
		}
		return false;
	}

	public static void copyToPasteBuffer(Pattern pattern) {
		copyPattern(SongCommands.pasteBuffer, pattern);

	}

	public static void pasteIntoCurrent(Pattern pattern) {
		copyPattern(getCurrentPattern(), pattern);
	}

	/**
	 * Target notes are cleared, then each source note is copied into a new StepNote and
	 * NotePosition, so later edits to one pattern don't change the other.
	 */
	public static void copyPattern(Pattern target, Pattern source) {
		target.clearNotes();
		for (NotePosition n : (List<NotePosition>) source.getNotes()) {
			StepNote stepNote = new StepNote(
					n.getParams().getPitch(),
					n.getParams().getVelocity(),
					n.getParams().isLoop(),
					n.getParams().isFlam(),
					n.getParams().getScaleDegree(),
					n.getParams().isScaleEnabled()
			);
			NotePosition np = new NotePosition(n.getTrack(), n.getMeasure(), n.getTick(), stepNote);
			target.getNotes().add(np);
		}
		target.setName(source.getName());
		// setMeasures runs first so the stepCount and note table refill in setStepsPerMeasure use
		// the copied measure count.
		target.setMeasures(source.getMeasures());
		target.setStepsPerMeasure(source.getStepsPerMeasure());
	}

	public static boolean isRandomMute() {
		return randomMuteEnabled;
	}


	public static boolean isRandomFx() {
		return randomFxEnabled;
	}

	/**
	 * These accessors use the song's sequenced flag, main volume and compressor flag.
	 */
	public static boolean isSequenced() {
		return SongState.getSong().isSequenced();
	}

	public static void setSequenced(boolean b) {
		SongState.getSong().setSequenced(b);
	}



	public static void setMainVolume(float f) {
		SongState.getSong().setMainVolume(f);
	}

	public static float getMainVolume() {
		return    SongState.getSong().getMainVolume();
	}

	public static void setUseCompressor(boolean b) {
		SongState.getSong().setUseCompressor(b);
	}

	public static boolean isUseCompressor() {
		return SongState.getSong().isUseCompressor();
	}

	/**
	 * Only acts while the player runs and recording is on; a null track means the selected track
	 * from SongState.
	 */
	public static void recordEvent(Track track, int control, float value) {
		if (AudioPlayer.isRunning() && isRecording()) {
			if (track == null) {
				track = SongState.getSelectedTrack();
			}
			// The last sync step is cast to int and used both to pick the track's step and as the
			// step passed to setControl.
			track.getStep((int) SongPositioner.getLastSyncStep()).setControl((int) SongPositioner.getLastSyncStep(), control, value);
			XmlUtil.warn("Command", "recordEvent:" + track.getName() + ":" + track.getStep((int) SongPositioner.getLastSyncStep()));
		}
	}

	public static void recordToggle(Track track, int control, boolean on) {
		if (AudioPlayer.isRunning() && isRecording()) {
			if (track == null) {
				track = SongState.getSelectedTrack();
			}
			if (on) {
				recordEvent(track, control, 1.0f);
			} else {
				recordEvent(track, control, 0.0f);
			}
		}
	}

	public static  void refreshTracks() {
		// The engine listener's progress is reset before samples are re-rendered with each track's
		// pitch and pan. Tracks without a sample are skipped.
		if (SongState.getEngineListener() != null) {
			SongState.getEngineListener().resetProgress();
		}
		for (Track track : SongState.getSong().getTracks()) {
			if (track.getSample() != null) {
				track.getSample().renderVariants(track.getPitch(), track.getPano());
			}
		}
	}

	/**
	 * tick is one ahead of the step, so tick 7 means step 6; every step after lastStep up to that
	 * one is processed on all tracks, e.g. lastStep 3 and tick 7 run steps 4, 5 and 6, so steps
	 * skipped between calls still apply.
	 */
	public static void advanceSteps(int tick) {
		int newStep = tick - 1;
		for (int i = lastStep + 1; i <= newStep; i++) {
			Track[] tt = SongState.getSong().getTracks();
			for (Track track : tt) {
				processTrackStep(track,  i);
			}
		}
		// The loop reaches step 0 only when lastStep is negative, so when tick is 1 step 0 is
		// processed here, e.g. after wrapping from the last step.
		if (newStep == 0) {
			Track[] tt = SongState.getSong().getTracks();
			for (Track track : tt) {
				processTrackStep(track,  newStep);
			}
		}
		lastStep = newStep;
	}

	/**
	 * Returns 0 for a negative step, -1 when no control is set on it, else the id of the last
	 * control applied; slots holding -1 count as unset.
	 */
	private static int processTrackStep(Track track,  int i) {
		// process automation commands for this track at this tick
		int changeFx = 0;
		if (i >= 0) {
			changeFx = -1;
			SongStep step = track.getStep(i);
			if (step != null) {
				for (int k = 0; k < AutomationManager.getControlCount(); k++) {
					final AutomationControl c = AutomationManager.getControl(k);
					if (c != null && (step.getControlValue(k) != -1)) {
						applyControlParam(track,  step, k, c);
						changeFx = c.getId();
					}
				}
			}
		}
		return changeFx;
	}

	private static void applyControlParam(Track track,  SongStep step, int k, AutomationControl c) {
		// Dispatches on the control's id, not on the slot k; ids without a branch do nothing.
		if (c.getId() == 0) {
			// The threshold includes 0.5, so 0.5 mutes and 0.51 unmutes.
			if (step.getControlValue(k) <= 0.5) {
				track.setMuted(true);
			} else {
				track.setMuted(false);
			}
		} else if (c.getId() == 1) {
			setTrackPan(track,   step.getControlValue(k));
		} else if (c.getId() == 2) {
			// The value is passed to XmlUtil.lerpInt with -12 and 12 as the ends of the pitch
			// range.
			setTrackPitch(track, XmlUtil.lerpInt(step.getControlValue(k), -12, 12));
		} else if (c.getId() == 3) {
			// Goes through setTrackGain, so each gain change refills the note table.
			setTrackGain(track,   step.getControlValue(k));
		} else if (c.getId() == 4) {
			// The value is truncated before the test, so 0.9 disables the delay. The filter and
			// flanger switches below treat any non-zero value, 0.5 included, as on.
			if ((int) step.getControlValue(k) == 0) {
				track.getDelayParams().setEnabled( false);
			} else {
				track.getDelayParams().setEnabled( true);
				// The delay is updated and the note table refilled straight away, so the table
				// reflects the new settings.
				track.getDelayParams().update();
				SongStepNotesManager.fill();
			}
		} else if (c.getId() == 6) {
			// Time, feedback and repeat changes each update the delay and refill the note table at
			// once.
			track.getDelayParams().setTime(step.getControlValue(k));
			track.getDelayParams().update();
			SongStepNotesManager.fill();
		} else if (c.getId() == 5) {
			track.getDelayParams().setFeedback(step.getControlValue(k));
			track.getDelayParams().update();
			SongStepNotesManager.fill();
		} else if (c.getId() == 7) {
			track.getDelayParams().setRepeat(step.getControlValue(k));
			track.getDelayParams().update();
			SongStepNotesManager.fill();
		}
		else if (c.getId() == 8) {
			if (step.getControlValue(k) == 0) {
				track.getFilterParams().setEnabled(false);
			} else {
				track.getFilterParams().setEnabled(true);
			}
		} else if (c.getId() == 15) {
			// The filter mode is 20 for a value of 0 and 10 for any other value.
			if (step.getControlValue(k) == 0) {
				track.getFilterParams().setMode(SoundGenerator.FILTER_HIGHPASS);
			} else {
				track.getFilterParams().setMode(SoundGenerator.FILTER_LOWPASS);
			}
		} else if (c.getId() == 9) {
			// Cutoff, resonance and the flanger values are stored as given, without clamping or a
			// refill.
			track.getFilterParams().setCutoff(step.getControlValue(k));
		} else if (c.getId() == 10) {
			track.getFilterParams().setResonance(step.getControlValue(k));
		} else if (c.getId() == 11) {
			if (step.getControlValue(k) == 0) {
				track.getFlangerParams().setEnabled( false);
			} else {
				track.getFlangerParams().setEnabled( true);
			}
		} else if (c.getId() == 13) {
			track.getFlangerParams().setDepth(step.getControlValue(k));
		} else if (c.getId() == 12) {
			track.getFlangerParams().setPhase(step.getControlValue(k));
		} else if (c.getId() == 14) {
			track.getFlangerParams().setLength(step.getControlValue(k));
		}
	}



	public static void logWarn(String msg) {
		// Empty messages are dropped. Other messages reach the engine listener only when
		// SongState's auto-save is on or the text starts with "WARN:". This is SongState's flag, not the
		// compressor flag that isUseCompressor reads.
		if (msg.length() > 0)
			if (SongState.isAutoSave() || msg.startsWith("WARN:")) {
				if (SongState.getEngineListener() != null)
					SongState.getEngineListener().displayMessage(msg);
			}
	}

	public static void setTempo(float v) {
		// Tempo is clamped to 30..250 and then truncated, so 300 becomes 250 and 120.7 becomes
		// 120.
		if (v < 30) {
			v = 30;
		}
		if (v > 250) {
			v = 250;
		}
			applyTempo((int) v);
	}

	private static void applyTempo(int v) {
		XmlUtil.warn("Command", "setTempo:" + v);
		// Tick length is 16000 divided by tempo in integer math, e.g. 120 gives 133; it is set
		// even when there is no song, while the song tempo and refill need one.
		AudioPlayer.setTickLength(16000 / v);
		if (SongState.getSong() != null) {
			SongState.getSong().setTempo(v);
			SongStepNotesManager.fill();
		}
	}

	/**
	 * With no song the count is 0, so the index is reset and 0 is returned.
	 */
	public static int getSelectedPatternIndex() {
		int count = 0;
		if(SongState.getSong() != null) {
			count =	SongState.getSong().getPatterns().size();
		}
		if ((selectedPatternIndex < 0) || (selectedPatternIndex >= count)) {
			selectedPatternIndex = 0;

		}
		return selectedPatternIndex;
	}

	public static void setSelectedPatternIndex(int index) {
		selectedPatternIndex = index;
	}

	public static void loadSample(Track track, String path, String filename, String ext) {
		// The extension is added first, so the logged and loaded path hold the final file name.
		filename = appendExtension(filename, ext);
		XmlUtil.warn("Command", "loadSample :" + (path.trim() + File.separatorChar + filename.trim()));
		// The sample slot comes from the given track's index, and the loaded sample is set on that
		// track. If there is no slot at that index, nothing happens.
		int idx = track.getIndex();
		if (SongState.getSamples().getInstruments().size() > idx) {
			SoundSample sample = (SoundSample) SongState.getSamples().getInstruments().get(idx);
			try {
				// The work buffer is 128000 bytes. Running out of memory or a file that can't be
				// read is reported to the engine listener, not thrown.
				byte[] buffer = new byte[128 * 1000];
				try {
					sample.loadFromFile(buffer, (path.trim() + File.separatorChar + filename.trim()));
					track.setSample(sample);
					// The track config is looked up in the DrumMap by the sample label in
					// resource-name form, and refreshTracks then re-renders every track's sample.
					track.setConfig(DrumMap.getInstance().findEntry(CdmUtils.toResourceName(sample.getLabel())));
					track.setName(sample.getLabel());
					SongCommands.refreshTracks();
				} catch (IOException e) {
					e.printStackTrace();
					if (SongState.getEngineListener() != null) {
						SongState.getEngineListener().displayMessage("can't load sample " + filename);
					}
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				if (SongState.getEngineListener() != null) {
					SongState.getEngineListener().displayMessage("not enough memory to load sample");
				}
			}
		}
	}

	/**
	 * A null name becomes noname and a null extension empty; the extension is added only if the
	 * name doesn't already end with it, case-sensitively, so kick plus .wav gives kick.wav,
	 * kick.wav is kept, and KICK.WAV gives KICK.WAV.wav.
	 */
	public static String appendExtension(String sourceName, String ext) {
		String name = sourceName;
		if (name == null) name = "noname";
		String e = ext;
		if (e == null) e = "";
		if (name.endsWith(e)) {
			return name;
		}
		name = name + e;
		return name;
	}



	public static boolean isNoSave() {
		return noSave;
	}

	public static void setNoSave(boolean b) {
		noSave = b;
		// Only setting it true is logged.
		if (noSave) {
			XmlUtil.warn("Command", "*** FATAL nosave = true");
		}
	}

	public static int getLockLevel() {
		return lockLevel;
	}

	public static void setLockLevel(int value) {
		lockLevel = value;
	}
}
