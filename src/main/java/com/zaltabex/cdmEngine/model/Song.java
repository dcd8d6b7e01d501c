package com.zaltabex.cdmEngine.model;

import android.util.Xml;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.generator.PatternGenerator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Contains the tracks, the patterns and the sequence of patterns of a song.
 */
public class Song extends ModelStub {

	private static String logTag = "Song";

	/**
	 * all patterns existing in this song
	 */
	private List patterns = new CopyOnWriteArrayList();

	/**
	 * the sequence is an ordered list of entries, each pointing to a pattern
	 * with a number of repetitions
	 */
	private List sequence = new CopyOnWriteArrayList();

	/**
	 * fixed set of tracks of this song
	 */
	private Track[] tracks = new Track[16];

	/**
	 * track last set up by generateSynthTrack
	 */
	private Track selectedTrack = null;

	/**
	 * song tempo
	 */
	private int tempo = 140;

	/**
	 * sequenced flag, saved with the song
	 */
	private boolean sequenced;

	/**
	 * number of channels to allocate
	 */
	private int nbChannels = 1;

	/**
	 * filePath File Path of this song
	 * 
	 */
	private String fileName = "nofilename";

	/**
	 * public name
	 */
	private String name = "defaultName";

	/**
	 * mainVolume used as mastervolume local for this song
	 */
	private float mainVolume = 1f;

	/**
	 * compressor flag, saved with the song
	 */
	private boolean useCompressor;

	/**
	 * Builds 16 tracks, 32 generated patterns and a 16-entry sequence, so a new song plays without
	 * loading a file.
	 */
	public Song() {
		// prepare default tracks
		for (int i = 0; i < 16; i++) {
			Track currentTrack = new Track(i);
			tracks[i] = currentTrack;
		}

		// prepare default patterns
		for (int i = 0; i < 32; i++) {
			Pattern pattern = new Pattern(i, 32, "ptrn" + (i + 1));
			// Each pattern is filled before both shifts run, so the shifts act on the generated
			// notes; the loop index i is passed along, so each of the 32 patterns gets its own
			// fill.
			PatternGenerator.generateBeat(
					pattern,
					this.getTracks()[0],
					this.getTracks().length,
					i,
					true);

			PatternGenerator.mutate(pattern, -1);

			PatternGenerator.mutate(pattern, -1);

			this.getPatterns().add(pattern);
		}

		// prepare default sequence
		for (int i = 0; i < 16; i++) {
			// Integer division makes the entries point at patterns 0,0,1,1,...,7,7, so only the
			// first 8 patterns are sequenced, each twice in a row.
			SequenceEntry sequenceEntry = new SequenceEntry(
					i / 2, 1);
			this.getSequence().add(sequenceEntry);
		}

	}

	static Random random = new Random();

	/**
	 * Only indices 0 to 7 get a non-zero value; every other index, negative ones included, gets 0.
	 * resetTracks sets it as the pan.
	 */
	public static float defaultPanForTrack(int i) {
		float val = 0;
		switch (i) {
		case 0:
			val = 0.4f;
			break;
		case 1:
			val = 0.6f;
			break;
		case 2:
			val = 0.3f;
			break;
		case 3:
			val = 0.8f;
			break;
		case 4:
			val = 0.4f;
			break;
		case 5:
			val = 0.7f;
			break;
		case 6:
			val = 0.2f;
			break;
		case 7:
			val = 0.8f;
			break;

		default:
			val = 0;
			break;
		}

		return val;

	}

	/**
	 * SongState.getSelectedTrack() must not be null, since equals is called on it. A selected
	 * track that is not in this song gives 0.
	 */
	private int currentTrackIndex() {
		for (int i = 0; i < this.tracks.length; i++) {
			if (SongState.getSelectedTrack().equals(tracks[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Patterns keep their count and order but lose their notes and are renamed pat1, pat2, and so
	 * on. The sequence is left with one entry for pattern id 1, played once.
	 */
	public void resetSong() {
		// reset
		resetTracks();
		normalizeSamples();

		// erase sequence
		this.sequence.clear();

		// insert a single sequence entry
		SequenceEntry sequenceEntry = new SequenceEntry(
				1, 1);
		this.getSequence().add(sequenceEntry);

		// erase all notes and rename patterns
		int i = 1;
		for (Pattern pattern : (List<Pattern>) patterns) {
			pattern.clearNotes();
			pattern.setName("pat" + i);
			i++;
		}

	}

	/**
	 * Marks every track silent until a note is emitted on it.
	 */
	public void setSilent(boolean silent) {
		for (Track track : tracks) {
			track.setSilent(silent);
		}
	}

	public void resetTracks() {
		Track[] tracks = getTracks();
		for (Track track : tracks) {
			track.setPitch(0);
			track.setVolume(0.8f);
			track.setMuted(false);
			track.setArpeggioMode(0);
			// Pan comes from defaultPanForTrack, so tracks 8 to 15 get a pan of 0.
			track.setPano(defaultPanForTrack(track.getIndex()));
			track.getEchoParams().setEnabled(false);
			track.getDelayParams().setEnabled(false);
			track.getFilterParams().setEnabled(false);
			track.getFlangerParams().setEnabled(false);
			track.setArpeggioMode(0);

		}
	}

	public void normalizeSamples() {
		Track[] tracks = getTracks();
		for (Track track : tracks) {
			if (track.getSample() != null) {
				track.getSample().reset();
				// Gain is set after reset, so it is the value left in place; for example, a volume
				// coefficient of 2 gives a gain of 50.
				track.getSample().setGain(100 / track.getSample().getVolumeCoef());
			}
		}
	}

	public void resetTrackSteps() {
		Track[] tracks = getTracks();
		for (Track track : tracks) {
			track.resetSteps();
		}
	}

	/**
	 * 
	 * @param fileToLoadFrom
	 *            Loads from File System according to absolute filePath
	 * @return 0 if failure
	 */
	public int loadFromFile(File fileToLoadFrom) {
		{
			// fileName is updated even when the file cannot be opened; a missing file returns 0.
			int result = 0;

			// prepare filepath
			this.fileName = fileToLoadFrom.getAbsolutePath();

			// load from
			try (FileInputStream in = new FileInputStream(fileToLoadFrom)) {
				result = loadFromStream(in);
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * Returns 0 on failure, otherwise the pattern count after padding. Patterns and sequence are
	 * cleared first, so a failed parse leaves the song without them.
	 */
	public int loadFromStream(InputStream is) {
		{
			int result = 0;
			// erase before parsing
			patterns.clear();
			sequence.clear();
			// Cleared before parsing and set again only if a loaded track is solo.
			SongState.setSecondaryTrack(null);

			// parse
			result = parseXml(is);

			// post-parse operation
			{
				if (result > 0) {
					// Pads with 16-step patterns whose index equals their position. For example, 5
					// parsed patterns get default_5 to default_31, with indexes 5 to 31.
					if (result < 32) {
						// fill up to 32 patterns
						while (this.getPatterns().size() < 32) {
							Pattern pattern = new Pattern(0, 16, "default_" + this.getPatterns().size());
							pattern.setIndex(this.getPatterns().size());
							this.getPatterns().add(pattern);
						}
					}

					// post update on tracks (solo and parameter)
					for (Track track : tracks) {
						// When SongState.getSong() is this song, the first solo track in index
						// order wins, because later solo tracks are cleared before the outer loop
						// reaches them.
						if (track.isSolo()) {
							// fix solo
							track.setMuted(false);
							SongState.setSecondaryTrack(track);
							// unsolo all tracks besides current solo
							for (Track track2 : SongState.getSong().getTracks()) {
								if (!track2.equals(track)) {
									track2.setSolo(false);
								}
							}
						}
					}

					SongState.getSamples().matchToSong();

					// number of patterns loaded
					result = patterns.size();
				}
			}

			return result;
		}
	}

	/**
	 * Returns 0 on a parse error. Otherwise it returns the pattern count, which is 0 for a file
	 * with no PATTERN elements, and then loadFromStream skips its post-processing.
	 */
	private int parseXml(InputStream is) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// the handler matches elements on their local name
		factory.setNamespaceAware(true);
		// refuse external entities where the parser supports it
		try {
			// A parser that does not support these features throws; the exception is ignored and
			// parsing goes ahead with the parser's defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e) {
			// feature not supported by this parser
		}
		SAXParser saxParser = null;
		try {
			saxParser = factory.newSAXParser();
		}
		catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		catch (SAXException e1) {
			e1.printStackTrace();
		}

		SongXmlHandler parserHandler = new SongXmlHandler(this);
		// parse from file
		try {
			saxParser.parse(is, parserHandler);
		}
		catch (SAXException e) {
			e.printStackTrace();
			return 0;
		}
		catch (IOException e) {
			e.printStackTrace();
			return 0;
		}

		// return count of pattern parsed
		return this.getPatterns().size();
	}

	public List getPatterns() {
		return patterns;
	}

	public List getSequence() {
		return sequence;
	}

	public int getTempo() {
		return tempo;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}

	public void setSequenced(boolean sequenced) {
		this.sequenced = sequenced;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the sequenced flag
	 */
	public boolean isSequenced() {
		return sequenced;
	}

	/**
	 * 
	 * @param selectedFile
	 *            target file to create
	 * @return <0 if failure
	 */
	public int saveToFile(File selectedFile) {
		// test file
		if (!selectedFile.exists()) {
			try {
				selectedFile.createNewFile();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		// save to file
		try {
			// the song is serialized before the file is opened, so a failure leaves the file as it
			// was
			String xml = toXml();
			try (FileOutputStream fos = new FileOutputStream(selectedFile);
					BufferedWriter file = new BufferedWriter(new OutputStreamWriter(fos))) {

				XmlUtil.warn(logTag, "save song as " + selectedFile);
				file.write(xml);
				file.flush();
			}
			return 1;
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return -1;

	}

	/**
	 * Writes the song attributes, then all 16 tracks, then the patterns, then the sequence. Any
	 * exception is passed on as an IOException.
	 */
	private String toXml() throws IOException {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", true);
			// root
			{
				xmlSerializer.startTag("", "song");
				xmlSerializer.attribute("", "name", "" + getName());
				xmlSerializer.attribute("", "tempo", "" + getTempo());
				xmlSerializer.attribute("", "sequenced", "" + this.isSequenced());
				xmlSerializer.attribute("", "nbchannels", "" + getNbChannels());
				xmlSerializer.attribute(
						"",
						"mainvolume",
						"" + getMainVolume());
				xmlSerializer.attribute(
						"",
						"usecompressor",
						"" + isUseCompressor());
				// additional app-level song info
				xmlSerializer.attribute("", "currentpatternid", "" + patterns.indexOf(SongCommands.getCurrentPattern()));
				xmlSerializer.attribute(
						"",
						"currenttrackid",
						currentTrackIndex()
								+ "");
				// tracks
				for (int i = 0; i < tracks.length; i++) {
					tracks[i].writeXml(xmlSerializer);
				}

				// patterns
				{
					int patId = 0;
					for (Iterator iterator = patterns.iterator(); iterator.hasNext(); patId++) {
						Pattern pattern = (Pattern) iterator.next();
						pattern.writeXml(xmlSerializer);
					}
				}

				// pattern sequence
				{
					// sequence
					for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
						SequenceEntry sequenceEntry = (SequenceEntry) iterator.next();
						sequenceEntry.writeXml(xmlSerializer);
					}
				}

				xmlSerializer.endTag("", "song");
				xmlSerializer.endDocument();
				return writer.toString();
			}
		}
		catch (Exception e) {
			throw new IOException("error serialization song:" + name, e);
		}
	}

	public int getNbChannels() {
		// 0 is replaced by 1 and stored; negative values pass through.
		if (nbChannels == 0) {
			nbChannels = 1;
		}

		return nbChannels;
	}

	public void setNbChannels(int nbChannels) {
		this.nbChannels = nbChannels;
	}

	/**
	 * 
	 * @param volume
	 *            put global volume of this song (default is 1f)
	 */
	public void setMainVolume(float volume) {
		this.mainVolume = volume;

	}

	/**
	 * 
	 * @return main volume, at least 0.1f
	 */
	public float getMainVolume() {
		// Values at or below 0.1 are raised to 0.1 and stored, so a volume of 0 read from a file
		// comes back as 0.1.
		if (mainVolume <= 0.1f) mainVolume = 0.1f;
		return mainVolume;
	}

	public void setUseCompressor(boolean b) {
		this.useCompressor = b;
	}

	public boolean isUseCompressor() {
		return useCompressor;
	}

	public Track[] getTracks() {
		return tracks;
	}

	/**
	 * trackId must be between 0 and 15. The track's sample is replaced and the track is unmuted.
	 */
	public void generateSynthTrack(int trackId, int endId) {
		// prepare nameid
		Track currentTrack = tracks[trackId];
		this.selectedTrack = currentTrack;
		// prepare sample
		SoundSample spl = new SoundSample("spl generated-" + trackId);
		spl.generate();
		spl.getGenerator().setName("snd generated-" + trackId);
		// attach sample to fixed track
		currentTrack.setSample(spl);
		currentTrack.setMuted(false);
		currentTrack.setName("trk generated-" + trackId);
		XmlUtil.warn(logTag, "generateSynthTrack " + trackId);

	}

	/**
	 * An out-of-range index falls back to pattern 0; the result is null only when the song has no
	 * patterns.
	 */
	public Pattern getPatternAt(int index) {
		if (index >= 0 && index < getPatterns().size()) {
			return (Pattern) getPatterns().get(index);
		}
		// fall back to the first pattern
		if (getPatterns().size() != 0
				&& getPatterns().get(0) != null) {
			return (Pattern) getPatterns().get(0);
		}
		return null;
	}
}
