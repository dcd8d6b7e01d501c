/*
 * Holds an echo's time and feedback settings and turns the time into a delay length. Changing time
 * or feedback goes through updateDelay, which zeroes the eight-slot buffer, copies feedback into
 * feedbackGain and recomputes delaySamples from the AudioPlayer step frame length. Disabling drops
 * the buffer, after which clearBuffer has nothing to zero.
 */
package com.zaltabex.cdmEngine.player.effects;

import com.zaltabex.cdmEngine.player.AudioPlayer;

import java.util.Arrays;

public class EchoEffect
{
	private boolean enabled;

	private int time;

	private int delaySamples;

	private float feedback;

	private int[] buffer = new int[8];

	private float feedbackGain;

	private String effectName = "EchoEffect";

	public void setFeedback(float feedback)
	{
		this.feedback = feedback;
		updateDelay();
	}

	public float getFeedback()
	{
		return feedback;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled1)
	{
		this.enabled = enabled1;
		if (enabled)
		{
			// If recomputing the delay on enable runs out of memory, the error is caught and the
			// effect ends disabled with no buffer.
			try
			{
				updateDelay();
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				this.enabled = false;
				this.buffer = null;
			}
		}
		else
		{
			this.buffer = null;
		}
	}

	public void setTime(int time)
	{
		this.time = time;
		updateDelay();
	}

	public int getTime()
	{
		return time;
	}

	private void updateDelay()
	{
		clearBuffer();
		feedbackGain = getFeedback();
		delaySamples = timeToSamples(getTime());
	}

	@Override
	public java.lang.String toString()
	{
		return " e="+isEnabled()+" t="+ getTime() +" fb="+getFeedback();
	}

	/**
	 * Converts an arbitrary time of 1-10 to a number of samples, based on the
	 * step frame length.
	 * 
	 * @param time1 the time setting
	 * @return the delay in samples
	 */
	private int timeToSamples(int time1)
	{
		float delayFrames = 1000.0f;
		// Values at or below 1 take the two-step case and values of 10 or more take the
		// twenty-step case, so every int maps to a step multiple.
		if (time1 <= 1)
			delayFrames = AudioPlayer.getStepFrameLength() * 2f;
		if (time1 == 2)
			delayFrames = AudioPlayer.getStepFrameLength() * 3f;
		if (time1 == 3)
			delayFrames = AudioPlayer.getStepFrameLength() * 4f;
		if (time1 == 4)
			delayFrames = AudioPlayer.getStepFrameLength() * 5f;
		if (time1 == 5)
			delayFrames = AudioPlayer.getStepFrameLength() * 6f;
		if (time1 == 6)
			delayFrames = AudioPlayer.getStepFrameLength() * 7f;
		if (time1 == 7)
			delayFrames = AudioPlayer.getStepFrameLength() * 8f;

		if (time1 == 8)
			delayFrames = AudioPlayer.getStepFrameLength() * 9f;
		if (time1 == 9)
			delayFrames = AudioPlayer.getStepFrameLength() * 10f;
		if (time1 >= 10)
			delayFrames = AudioPlayer.getStepFrameLength() * 20f;

		int timeMax = 8; // caps delays that are too long
		// Any length above 8 is replaced by 2 rather than by 8, so the loop runs at most once.
		// With a step frame length of 3, time 1 gives 6 and is kept, while time 2 gives 9 and
		// becomes 2.
		while (delayFrames > timeMax)
		{
			delayFrames = 2;
		}
		return (int) delayFrames;
	}

	public void clearBuffer()
	{
		if (buffer != null)
			Arrays.fill(buffer, 0);
	}

}
