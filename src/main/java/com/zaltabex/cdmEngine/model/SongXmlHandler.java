/*
 * Fills a Song from its saved XML as a SAX handler, with Song.parseXml creating one handler per
 * parse and driving it. startElement dispatches on each element's local name, case-insensitively,
 * and routes its attributes to a reader that either sets song fields directly or stores them in
 * this handler's fields. Those fields are the shared parsing context: a pattern element makes the
 * target pattern, a Track element picks the track row, step elements collect note values, and
 * endElement turns each closed step into a note. Because the fields are never reset between
 * elements, an attribute missing from one element keeps the value read from an earlier one, so
 * element order in the file matters.
 */
package com.zaltabex.cdmEngine.model;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.drumkit.DrumMap;

import java.util.Random;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Song's loader clears the pattern and sequence lists before parsing, so patterns appended here
 * take list positions equal to their patternCount index.
 */
public class SongXmlHandler extends DefaultHandler {

	// parsing context
	private Song song = null;
	/**
	 * The pattern most recently opened; closing step elements add their notes to it, and
	 * setStepNumber reads its steps per bar.
	 */
	private Pattern pattern;
	/**
	 * Set by the id of a Track element and kept until the next one, so every step after it goes
	 * into that track row of the current pattern.
	 */
	private int trackId;
	private int stepNum;
	private float velocity;
	private int pitch;
	private int currentTrackId;
	/**
	 * Read from the song element and applied when that element closes.
	 */
	private int currentPatternId;
	private int scaleStep;
	private boolean scaleNote;
	private boolean loop;
	private int controlNumber;
	private float controlValue;
	/**
	 * Set by a SongStep element; the fallback of -1 stops the following Control elements from
	 * being applied.
	 */
	private int stepIndex;

	// track settings
	private Track track;
	/**
	 * Index of the next Song track to fill; TrackDef elements fill tracks in document order,
	 * whatever their track_id says.
	 */
	private int trackCursor;
	private int trackIdAttr;
	private int trackPitch;
	private String displayName;
	private float volume;
	private int humanize;
	private float pan;
	private boolean muted;
	private boolean solo;
	private boolean flame;
	private int arpegeMode;
	private int scaleMode;
	private int measure;
	private boolean delayEnabled;
	private float delayFeedback;
	private float delayTime;
	private float delayRepeat;

	/**
	 * Position inside a measure, in units of 1/64 of a step, as setStepNumber computes it.
	 */
	private int tick;
	private int patternCount;
	/**
	 * Lets only the first SEQUENCE_ID element clear the song's sequence, so later entries
	 * accumulate.
	 */
	private boolean sequenceRead;

	// filter vars
	private boolean filterEnabled;
	private int filterType;
	private float cutoff;
	private float resonance;
	private boolean echoEnabled;
	private float echoFeedback;
	private int echoTime;

	// flanger
	private boolean flangerEnabled;
	private float flangerDepth;
	private float flangerPhase;
	private float flangerLength;

	/**
	 * Used only for the fallback pan passed when a pano attribute is read.
	 */
	static Random random = new Random();

	public SongXmlHandler(Song song) {
		super();
		this.song = song;
		// prepare track cursor
		trackCursor = 0;
		XmlUtil.warn("SongXmlParserHandler", "SongXmlParserHandler:" + song.getName());
	}

	@Override
	public void processingInstruction(String arg0, String arg1) throws SAXException {

		super.processingInstruction(arg0, arg1);
	}

	@Override
	public void startDocument() throws org.xml.sax.SAXException {
		super.startDocument();
		// Restarting the count keeps pattern indices aligned with list positions for each document
		// parsed.
		patternCount = 0;
	}

	/**
	 * Reads song, pattern, track, step and sequence elements into the song
	 */
	@Override
	public void startElement(
			java.lang.String xmlns,
			java.lang.String ename,
			java.lang.String eqname,
			Attributes eattrs) {

		// SONG file header
		if (ename.equalsIgnoreCase("song")) {
			for (int i = 0; i < eattrs.getLength(); i++) {
				String attrName = eattrs.getQName(i);
				String attrValue = eattrs.getValue(i);
				readSongAttr(attrName, attrValue);
			}
		}

		// PATTERN
		if (ename.equalsIgnoreCase("PATTERN")) {
			// Starts with 4 steps and a generated name; the pattern's attributes, read next, can
			// override both.
			pattern = new Pattern(patternCount, 4,"noname_"+patternCount);
			song.getPatterns().add(pattern);
			patternCount++;
			for (int i = 0; i < eattrs.getLength(); i++) {
				String attrName = eattrs.getQName(i);
				String attrValue = eattrs.getValue(i);
				readPatternAttr(pattern, attrName, attrValue);
			}
		}

		// TRACKDEF
		if (ename.equalsIgnoreCase("TrackDef")) {
			// read attributes first
			for (int i = 0; i < eattrs.getLength(); i++) {
				String attrName = eattrs.getQName(i);
				String attrValue = eattrs.getValue(i);
				readTrackAttr(attrName, attrValue);
			}

			// apply parsed track settings
			if (track != null) {
				track.setName(displayName);
				// The index comes from track_id while the track itself is chosen by trackCursor,
				// so a track's index can differ from its array position.
				track.setIndex(trackIdAttr);
				track.setPitch(trackPitch);

				track.setVolume(volume);
				track.setPano(pan);
				track.setHuman(humanize);
				track.setMuted(muted);
				track.setSolo(solo);
				track.setArpeggioMode(arpegeMode);
				track.setScaleIndex(scaleMode);
				track.getFilterParams().setEnabled(filterEnabled);
				track.getFilterParams().setMode(filterType);
				track.getFilterParams().setCutoff(cutoff);
				track.getFilterParams().setResonance(resonance);

				// echo settings
				track.getEchoParams().setEnabled(echoEnabled);
				track.getEchoParams().setFeedback(echoFeedback);
				track.getEchoParams().setTime(echoTime);

				// delay settings
				track.getDelayParams().setEnabled(delayEnabled);
				track.getDelayParams().setFeedback(delayFeedback);
				track.getDelayParams().setTime(delayTime);
				track.getDelayParams().setRepeat(delayRepeat);

				// flanger
				track.getFlangerParams().setEnabled(flangerEnabled);
				track.getFlangerParams().setDepth(flangerDepth);
				track.getFlangerParams().setLength(flangerLength);
				track.getFlangerParams().setPhase(flangerPhase);

				// The config is looked up from the index just set from track_id, not from the
				// track's position.
				track.setConfig(DrumMap.getInstance().findEntry(
						DrumMapCodes.codeFor(track.getIndex())));
			}
		}

		// STEP DEFINITION
		if (ename.equalsIgnoreCase("SongStep")) {
			// list attributes
			for (int i = 0; i < eattrs.getLength(); i++) {
				String attrName = eattrs.getQName(i);
				String attrValue = eattrs.getValue(i);
				String tattr = attrName;
				String cattr = attrValue;

				readSongStepAttr(tattr, cattr);
			}
		}

		// STEP CONTROL DEFINITION
		if (ename.equalsIgnoreCase("Control")) {
			// list attributes
			for (int i = 0; i < eattrs.getLength(); i++) {
				String attrName = eattrs.getQName(i);
				String attrValue = eattrs.getValue(i);
				String tattr = attrName;
				String cattr = attrValue;

				readControlAttr(tattr, cattr);
			}
			// append control data
			if (track != null && stepIndex >= 0) {
				// Applies the control to the step of the track last filled by a TrackDef, not to
				// the track chosen by a Track element.
				track.getStep(stepIndex).setControl(stepIndex, controlNumber, controlValue);
			}
		}

		// TRACK
		if (ename.equalsIgnoreCase("Track")) {
			// list attributes
			for (int i = 0; i < eattrs.getLength(); i++) {
				String attrName = eattrs.getQName(i);
				String attrValue = eattrs.getValue(i);
				String tattr = attrName;
				String cattr = attrValue;
				if (tattr.equalsIgnoreCase("id")) {
					// The fallback of 0 sends steps of a Track with an unreadable id to the first
					// row.
					trackId = XmlUtil.getIntOrDefault(cattr, "id", 0);
				}
			}
		}

		// STEP
		if (ename.equalsIgnoreCase("step")) {
			// list attributes
			for (int i = 0; i < eattrs.getLength(); i++) {
				String attrName = eattrs.getQName(i);
				String attrValue = eattrs.getValue(i);
				String tattr = attrName;
				String cattr = attrValue;
				readStepAttr(trackId, tattr, cattr);
			}
		}
		if (ename.equalsIgnoreCase("SEQUENCE_ID")) {
			// The note table refills run while the patterns were read put pattern 0 in the empty
			// sequence; the file's sequence replaces it.
			if (!sequenceRead) {
				song.getSequence().clear();
				sequenceRead = true;
			}
			// default step
			SequenceEntry sequenceEntry = new SequenceEntry(0,4);
			song.getSequence().add(sequenceEntry);
			// list attributes
			for (int i = 0; i < eattrs.getLength(); i++) {
				String tattr = eattrs.getQName(i);
				String cattr = eattrs.getValue(i);
				readSequenceAttr(sequenceEntry, tattr, cattr);
			}
		}

	}

	private void readSongStepAttr(String tattr, String cattr) {
		if (tattr.equalsIgnoreCase("step")) {
			// A fallback of -1 here, unlike the 0 used elsewhere, lets startElement skip Control
			// data for an unreadable step.
			stepIndex = XmlUtil.getIntOrDefault(cattr, "step", -1);
		}
	}

	private void readControlAttr(String tattr, String cattr) {
		if (tattr.equalsIgnoreCase("ctrl_num")) {
			controlNumber = XmlUtil.getIntOrDefault(cattr, "ctrl_num", 0);
		}
		if (tattr.equalsIgnoreCase("ctrl_val")) {
			controlValue = XmlUtil.getFloatOrDefault(cattr, "ctrl_val", 0f);
		}
	}

	private void readSequenceAttr(
			SequenceEntry sequenceEntry,
			String key,
			String value) {
		if (key.equalsIgnoreCase("patternId")) {
			sequenceEntry.setPatternId(XmlUtil.getIntOrDefault(
					value,
					"patternId",
					0));
		}
		if (key.equalsIgnoreCase("repeat")) {
			sequenceEntry.setRepeat(XmlUtil.getIntOrDefault(
					value,
					"repeat",
					4));
		}
		if (key.equalsIgnoreCase("id")) {
			sequenceEntry.setId(XmlUtil.getIntOrDefault(value, "id", 0));
		}
	}

	/**
	 * read a step attribute into the current note values
	 * 
	 * @param trackId
	 * @param attrName
	 * @param attrValue
	 */
	private void readStepAttr(int trackId, String attrName, String attrValue) {
		if (attrName.equalsIgnoreCase("stepnum")) {
			stepNum = XmlUtil.getIntOrDefault(attrValue, "stepnum", 0);
			// The stepnum attribute sets both measure and tick, so a MEASURE or TICK attribute
			// read later in the same element overrides part of it.
			setStepNumber(stepNum);
		}
		if (attrName.equalsIgnoreCase("velo")) {
			velocity = XmlUtil.getFloatOrDefault(attrValue, "velo", 1f);
			// velocities above 1 are scaled down
			if (velocity > 1f) {
				// For example, a stored velocity of 2.4 becomes 0.8 and a stored 3 becomes 1; a
				// value of exactly 1 or less is kept.
				velocity /= 3f;
			}
		}
		if (attrName.equalsIgnoreCase("pitch")) {
			pitch = XmlUtil.getIntOrDefault(attrValue, "pitch", 0);
		}
		if (attrName.equalsIgnoreCase("loop")) {
			loop = XmlUtil.getBooleanOrDefault(attrValue, "loop", false);
		}
		if (attrName.equalsIgnoreCase("flame")) {
			flame = XmlUtil.getBooleanOrDefault(attrValue, "flame", false);
		}
		if (attrName.equalsIgnoreCase("scaleStep")) {
			scaleStep = XmlUtil.getIntOrDefault(attrValue, "scaleStep", 0);
		}
		if (attrName.equalsIgnoreCase("scaleNote")) {
			scaleNote = XmlUtil.getBooleanOrDefault(attrValue, "scaleNote", false);
		}
		if (attrName.equalsIgnoreCase("MEASURE")) {
			measure = XmlUtil.getIntOrDefault(attrValue, "MEASURE", 0);

		}
		if (attrName.equalsIgnoreCase("TICK")) {
			tick = XmlUtil.getIntOrDefault(attrValue, "TICK", 0);
		}

	}

	// converts a step number into measure and tick (64 ticks per step)
	private void setStepNumber(int value) {
		pattern.getStepCount();
		int stepsPerBar = pattern.getStepsPerBar();
		// A zero or negative steps per bar would make the division below fail, so the note goes to
		// the start of measure 0 instead.
		if (stepsPerBar <= 0) {
			measure = 0;
			tick = 0;
			return;
		}
		// For example, with 4 steps per bar, step 10 gives measure 2 and tick (10 % 4) * 64 = 128.
		measure = value / stepsPerBar;
		tick = (value % (stepsPerBar)) * 64;
	}

	private void readTrackAttr(String attrName, String attrValue) {
		if (attrName.equalsIgnoreCase("track_id")) {
			// Reading track_id also advances to the next Song track, so a TrackDef without this
			// attribute applies its settings to the track filled before.
			trackIdAttr = XmlUtil.getIntOrDefault(attrValue, "track_id", 0);
			// get next track
			if (trackCursor < song.getTracks().length) {
				// After all Song tracks are used, track becomes null and further TrackDef settings
				// are read but not applied.
				track = song.getTracks()[trackCursor++];
			} else {
				track = null;
			}
		}
		if (attrName.equalsIgnoreCase("displayName")) {
			displayName = XmlUtil.getStringOrDefault(
					attrValue,
					"displayName",
					"noname");
		}
		if (attrName.equalsIgnoreCase("pitch")) {
			trackPitch = XmlUtil.getIntOrDefault(attrValue, "pitch", 0);
		}
		if (attrName.equalsIgnoreCase("volume")) {
			volume = XmlUtil.getFloatOrDefault(attrValue, "volume", 0.8f);
		}
		if (attrName.equalsIgnoreCase("pano")) {
			// The fallback is a random pan from 0 to 0.99, drawn every time a pano attribute is
			// read.
			pan = XmlUtil.getFloatOrDefault(
					attrValue,
					"pano",
					random.nextInt(100) / 100f);
		}
		if (attrName.equalsIgnoreCase("human")) {
			humanize = XmlUtil.getIntOrDefault(attrValue, "human", 0);
		}
		if (attrName.equalsIgnoreCase("muted")) {
			muted = XmlUtil.getBooleanOrDefault(attrValue, "muted", false);
		}
		if (attrName.equalsIgnoreCase("solo")) {
			solo = XmlUtil.getBooleanOrDefault(attrValue, "solo", false);
		}
		if (attrName.equalsIgnoreCase("arpegeMode")) {
			arpegeMode = XmlUtil.getIntOrDefault(attrValue, "arpegeMode", 0);
		}
		if (attrName.equalsIgnoreCase("scaleMode")) {
			scaleMode = XmlUtil.getIntOrDefault(attrValue, "scaleMode", 0);
		}

		// FILTER

		if (attrName.equalsIgnoreCase("filter")) {
			filterEnabled = XmlUtil.getBooleanOrDefault(attrValue, "scaleMode", false);
		}
		if (attrName.equalsIgnoreCase("filterType")) {
			filterType = XmlUtil.getIntOrDefault(attrValue, "filterType", 0);
		}
		if (attrName.equalsIgnoreCase("cutoff")) {
			cutoff = XmlUtil.getFloatOrDefault(attrValue, "cutoff", 0.2f);
		}
		if (attrName.equalsIgnoreCase("rez")) {
			resonance = XmlUtil.getFloatOrDefault(attrValue, "rez", 0.8f);
		}

		// echo

		if (attrName.equalsIgnoreCase("echo")) {
			echoEnabled = XmlUtil.getBooleanOrDefault(attrValue, "echo", false);
		}
		if (attrName.equalsIgnoreCase("echofback")) {
			echoFeedback = XmlUtil.getFloatOrDefault(attrValue, "echofback", 0.5f);
		}
		if (attrName.equalsIgnoreCase("echotime")) {
			echoTime = XmlUtil.getIntOrDefault(attrValue, "echotime", 1);
		}

		// straight delay

		if (attrName.equalsIgnoreCase("delay")) {
			delayEnabled = XmlUtil.getBooleanOrDefault(attrValue, "delay", false);
		}
		if (attrName.equalsIgnoreCase("delayfback")) {
			delayFeedback = XmlUtil.getFloatOrDefault(attrValue, "delayfback", 0.5f);
		}
		if (attrName.equalsIgnoreCase("delaytime")) {
			delayTime = XmlUtil.getFloatOrDefault(attrValue, "delaytime", 0.3f);
		}
		if (attrName.equalsIgnoreCase("delayrepeat")) {
			delayRepeat = XmlUtil.getFloatOrDefault(attrValue, "delayrepeat", 0.2f);
		}

		// flanger

		if (attrName.equalsIgnoreCase("flanger")) {
			flangerEnabled = XmlUtil.getBooleanOrDefault(attrValue, "flanger", false);
		}
		if (attrName.equalsIgnoreCase("flangerdepth")) {
			flangerDepth = XmlUtil.getFloatOrDefault(attrValue, "flangerdepth", 0.5f);
		}

		if (attrName.equalsIgnoreCase("flangerphase")) {
			flangerPhase = XmlUtil.getFloatOrDefault(attrValue, "flangerphase", 0.5f);
		}
		if (attrName.equalsIgnoreCase("flangerlength")) {
			flangerLength = XmlUtil.getFloatOrDefault(attrValue, "flangerlength", 0.5f);
		}

	}

	private void readPatternAttr(Pattern pattern, String attrName, String attrValue) {
		if (attrName.equalsIgnoreCase("displayName")) {
			pattern.setName(XmlUtil.getStringOrDefault(
					attrValue,
					"displayName",
					"noname"));
		}

		if (attrName.equalsIgnoreCase("steps")) {
			// The fallback of 16 applies to this attribute only; a pattern without it keeps the 4
			// steps set at creation.
			pattern.setStepCount(XmlUtil.getIntOrDefault(attrValue, "steps", 16));
		}

		if (attrName.equalsIgnoreCase("measures")) {
			pattern.setMeasures(XmlUtil.getIntOrDefault(attrValue, "measures", 4));
		}

		if (attrName.equalsIgnoreCase("nbStepsPerMes")) {
			// setStepNumber divides by the pattern's steps per bar, so this value decides how
			// stepnum maps onto measure and tick.
			pattern.setStepsPerMeasure(XmlUtil.getIntOrDefault(attrValue, "nbStepsPerMes", 4));
		}
	}

	private void readSongAttr(String attrName, String attrValue) {
		if (attrName.equalsIgnoreCase("tempo")) {
			// The fallback tempo of 120 differs from the Song field default of 140.
			song.setTempo(XmlUtil.getIntOrDefault(attrValue, "tempo", 120));
		}
		if (attrName.equalsIgnoreCase("sequenced")) {
			song.setSequenced(XmlUtil.getBooleanOrDefault(attrValue, "sequenced", false));
		}
		if (attrName.equalsIgnoreCase("nbchannels")) {
			song.setNbChannels(XmlUtil.getIntOrDefault(attrValue, "nbchannels", 1));
		}
		if (attrName.equalsIgnoreCase("mainvolume")) {
			song.setMainVolume(XmlUtil.getFloatOrDefault(attrValue, "mainvolume", 0.9f));

		}
		if (attrName.equalsIgnoreCase("usecompressor")) {
			// An unreadable value turns the compressor on.
			song.setUseCompressor(XmlUtil.getBooleanOrDefault(attrValue, "usecompressor", true));
		}

		if (attrName.equalsIgnoreCase("currentpatternid")) {
			currentPatternId = XmlUtil.getIntOrDefault(attrValue, "currentpatternid", 0);
		}

		if (attrName.equalsIgnoreCase("currenttrackid")) {
			currentTrackId = XmlUtil.getIntOrDefault(attrValue, "currenttrackid", 0);
		}

	}

	/**
	 * Selects the current pattern at the end of the song and stores each
	 * parsed step note into the current pattern
	 */
	@Override
	public void endElement(String xmlns, String ename, String eqname) {
		// close SONG
		if (ename.equalsIgnoreCase("song")) {
			// Runs when the root closes, after all patterns exist, so the stored index can refer
			// to any pattern in the file.
			SongCommands.setSelectedPatternIndex(currentPatternId);
		}

		// close note
		if (ename.equalsIgnoreCase("step")) {
			// A step outside any pattern or with a track id outside the 16-entry track array is
			// dropped.
			if (pattern != null && trackId >= 0 && trackId < song.getTracks().length) {
				// Each note value comes from the last step that set it, so a step missing an
				// attribute repeats the previous step's value.
				StepNote stepNote = new StepNote(pitch, velocity, loop, flame, scaleStep, scaleNote);
				pattern.addNote(trackId, measure, tick, stepNote);
			}
		}
	}

}
