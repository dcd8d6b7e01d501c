/*
 * Keeps a delay's settings and derives its length in samples from them. Each setter stores its
 * value and calls update. While SongState has no samples, update does nothing. Otherwise it copies
 * time into delayTime and recomputes delaySamples from the feedback value. The length is measured
 * in AudioPlayer step frames and scaled by the song's channel count, so it goes stale when either
 * of those changes, until a setter runs again.
 */
package com.zaltabex.cdmEngine.player.effects;

import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.player.AudioPlayer;

public class DelayEffect
{
	private static String effectName = "DelayEffect";

	private boolean enabled;

	private float time;

	private float feedback;

	private int delaySamples;

	private float repeat;

	private float delayTime;

	/**
	 * Picks one of ten step multiples by truncating value*8+1. For example, 0 gives a quarter
	 * step, and 0.4 gives 4.2, so subdivision 4 and one full step. Anything from 1.125 up gives
	 * seven steps. Any negative value truncates to a subdivision of 0 or less, which matches no
	 * branch, so the result is 0.
	 */
	private static int computeDelaySamples(float feedback)
	{
		float delayFrames = 0;
		int subdivision = (int) (feedback * 8 + 1);
		if (subdivision == 1)
			delayFrames = AudioPlayer.getStepFrameLength() / 4.0f;
		if (subdivision == 2)
			delayFrames = AudioPlayer.getStepFrameLength() / 3.0f;
		if (subdivision == 3)
			delayFrames = AudioPlayer.getStepFrameLength() / 2.0f;
		if (subdivision == 4)
			delayFrames = AudioPlayer.getStepFrameLength() / 1.0f;
		if (subdivision == 5)
			delayFrames = AudioPlayer.getStepFrameLength() * 2.0f;
		if (subdivision == 6)
			delayFrames = AudioPlayer.getStepFrameLength() * 3.0f;
		if (subdivision == 7)
			delayFrames = AudioPlayer.getStepFrameLength() * 4.0f;
		if (subdivision == 8)
			delayFrames = AudioPlayer.getStepFrameLength() * 5.0f;
		if (subdivision == 9)
			delayFrames = AudioPlayer.getStepFrameLength() * 6.0f;
		if (subdivision >= 10)
			delayFrames = AudioPlayer.getStepFrameLength() * 7.0f;

		// Without a song the frame count is returned unscaled. With two channels, a one-step delay
		// of 100 frames becomes 200.
		if (SongState.getSong() != null)
			delayFrames *= SongState.getSong().getNbChannels();
		return (int) delayFrames;
	}

	public void update()
	{
		// The setters have already stored their values, but delayTime and delaySamples keep their
		// previous values until an update runs with samples present.
		if (SongState.getSamples() == null)
			return;
		delayTime = getTime();
		delaySamples = computeDelaySamples(getFeedback());
	}

	/**
	 * @return the time
	 */
	public float getTime()
	{
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(float time)
	{
		this.time = time;
		this.update();
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		this.update();
	}

	/**
	 * @return the feedback
	 */
	public float getFeedback()
	{
		return feedback;
	}

	/**
	 * @param feedback the feedback to set
	 */
	public void setFeedback(float feedback)
	{
		this.feedback = feedback;
		this.update();
	}

	/**
	 * @return the delaySamples
	 */
	public int getDelaySamples()
	{
		return delaySamples;
	}

	public float getRepeat()
	{
		return repeat;
	}

	public void setRepeat(float repeat)
	{
		this.repeat = repeat;
		this.update();
	}

}
