/*
 * Per-slot record filled while audio is mixed: the level methods only raise the stored peaks, and
 * reset lowers them all again.
 */
package com.zaltabex.cdmEngine.player;

/**
 * One playback slot: the sequence position, pattern and step laid there, and the peak absolute
 * levels, one overall peak and one for each of up to 16 channels.
 */
public class ChannelPeaks {
	private static final short MAX_CHANNEL_COUNT = 16;

	private int sequencePosition;
	private int patternIndex;
	private int stepIndex;
	private int loopIndex;
	private short maxLevel;
	private short[] channelLevels;

	public ChannelPeaks() {
		channelLevels = new short[MAX_CHANNEL_COUNT];
	}

	/**
	 * -1 lets any first level, including 0, replace the stored value; loopIndex is not cleared.
	 */
	public void reset() {
		sequencePosition = -1;
		patternIndex = -1;
		stepIndex = -1;
		maxLevel = -1;
		for (int i = 0; i < MAX_CHANNEL_COUNT; i++) {
			channelLevels[i] = -1;
		}
	}

	public int getPatternIndex() {
		return patternIndex;
	}

	public void setPatternIndex(int patternIndex) {
		this.patternIndex = patternIndex;
	}

	public int getStepIndex() {
		return stepIndex;
	}

	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
	}

	public int getSequencePosition() {
		return sequencePosition;
	}

	public void setSequencePosition(int sequencePosition) {
		this.sequencePosition = sequencePosition;
	}

	public void updateMaxLevel(short level) {
		if (Math.abs(level) > maxLevel) {
			maxLevel = (short) Math.abs(level);
		}
	}

	/**
	 * channelIndex must lie in 0 to 15, or the array access throws.
	 */
	public void updateChannelLevel(short level, int channelIndex) {
		if (Math.abs(level) > channelLevels[channelIndex]) {
			channelLevels[channelIndex] = (short) Math.abs(level);
		}
	}

	public short getChannelLevel(int channelIndex) {
		return channelLevels[channelIndex];
	}

	public void setLoopIndex(int loopIndex) {
		this.loopIndex = loopIndex;

	}
}
