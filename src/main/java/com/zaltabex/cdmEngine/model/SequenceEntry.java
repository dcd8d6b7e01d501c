/*
 * Holds one place in the song's sequence, a pattern index and how often it repeats, plus an id set
 * separately by setId, and writes all three as attributes of a single SEQUENCE_ID element.
 */
package com.zaltabex.cdmEngine.model;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * An entry of the song's sequence: the index of the pattern to play and its repeat count.
 */
public class SequenceEntry {
	private int patternIndex;
	private int repeat;
	/**
	 * Stays 0 until setId is called, and writeXml writes it either way.
	 */
	private int id;

	public SequenceEntry(int patternIndex, int repeat) {
		this.patternIndex = patternIndex;
		this.repeat = repeat;
	}

	public int getPatternIndex() {
		return patternIndex;
	}

	/**
	 * Sets patternIndex, which writeXml saves under the attribute name patternId.
	 */
	public void setPatternId(int patternIndex) {
		this.patternIndex = patternIndex;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void writeXml(XmlSerializer serializer) throws IOException {
		serializer.startTag("", "SEQUENCE_ID");
		serializer.attribute("", "patternId", "" + patternIndex);
		serializer.attribute("", "repeat", "" + repeat);
		serializer.attribute("", "id", "" + id);
		serializer.endTag("", "SEQUENCE_ID");
	}
}
