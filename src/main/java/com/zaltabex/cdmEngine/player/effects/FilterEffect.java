/*
 * Implements a two-pole recursive filter over float samples, in low-pass mode (10) or high-pass
 * mode (20). Setting cutoff, resonance or mode, or enabling the filter, recomputes the
 * coefficients from SongState's sample rate and zeroes the stored past inputs and outputs.
 * processSample feeds each sample through the difference equation and carries that history from
 * call to call, so one instance serves one signal stream. processSample does not check enabled.
 */
package com.zaltabex.cdmEngine.player.effects;

import com.zaltabex.cdmEngine.model.SongState;

public class FilterEffect
{
	private String effectName = "FilterEffect";
	private boolean enabled = false;

	private float cutoff = 0.2f;
	private float resonance = 0.8f;
	private int mode = MPC_TwoPoleLPF;

	final static int MPC_TwoPoleLPF = 10;

	final static int MPC_TwoPoleHPF = 20;

    // filter coefficients
	private float coeffB0, coeffB2, coeffA1, coeffA2;
    // normalization factor
	private float normFactor;
    // filter input, intermediate and output samples
	private float input, inputPrev1, inputPrev2;
	private float output, outputPrev1, outputPrev2;

    // last computed output sample
	private float lastOutput;

	private float tanWarp;

	public float getCutoff()
	{
		return cutoff;
	}

	public void setCutoff(float cutoff)
	{
		// Clamps into 0 to 0.99 before the coefficients are rebuilt, so 1.5 becomes 0.99 and -0.2
		// becomes 0.
		if (cutoff > 0.99)  cutoff=0.99f;
		 if (cutoff <0) cutoff=0;
		
		this.cutoff = cutoff;
		updateCoefficients(cutoff, resonance, mode);
	}

	public float getResonance()
	{
		return resonance;
	}

	public void setResonance(float resonance)
	{
		 // Same clamp as cutoff. Resonance 0.99 gives the smallest q, about 0.024.
		 if (resonance > 0.99) resonance=0.99f;
		 if (resonance <0) resonance=0;
		this.resonance = resonance;
		updateCoefficients(cutoff, resonance, mode);
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean isFilter)
	{
		this.enabled = isFilter;
		if (this.enabled)
		{
			updateCoefficients(cutoff, resonance, mode);
		}
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
		updateCoefficients(cutoff, resonance, this.mode);

	}

	/**
	 * Cutoff is a fraction of a quarter of the sample rate, and high-pass mode first maps it onto
	 * 0.5 to 0.995. At 22050 Hz, a low-pass cutoff of 0.2 gives about 1102 Hz, and resonance 0.8
	 * gives q = 0.2*1.414+0.01, about 0.293.
	 */
	private void updateCoefficients(float cutoff, float resonance, int filterMode)
	{
		// filter cutoff frequency
		float fc = (filterMode == MPC_TwoPoleHPF) ? cutoff * 0.5f + 0.5f : cutoff;
		fc = (float) (SongState.getSampleRate() / 4) * fc;
		// resonance
		float q = (float) ((1.0f - resonance) * Math.sqrt(2) + 0.01);

		// History is zeroed on every coefficient change, so the next output starts from rest
		// rather than mixing in samples computed under the old coefficients.
		input = 0.0f;
		inputPrev1 = 0.0f;
		inputPrev2 = 0.0f;
		output = 0.0f;
		outputPrev1 = 0.0f;
		outputPrev2 = 0.0f;

		// Low-pass uses the cotangent of pi*fc/sampleRate and high-pass the tangent. A mode that
		// is neither keeps the previous coefficients.
		if (filterMode == MPC_TwoPoleLPF)
		{
			// calculate filter coefficients (low pass)
			tanWarp = (float) (1 / Math.tan((fc * Math.PI)
					/ SongState.getSampleRate()));
			normFactor = 1 / (1 + q * tanWarp + tanWarp * tanWarp);
			coeffB0 = normFactor * 2;
			coeffB2 = normFactor;
			coeffA1 = 2 * (1 - tanWarp * tanWarp) * normFactor;
			coeffA2 = (1 - q * tanWarp + tanWarp * tanWarp) * normFactor;
		}
		else
		{
			if (filterMode == MPC_TwoPoleHPF)
			{
				// calculate filter coefficients (High pass)
				tanWarp = (float) Math.tan(fc * Math.PI
						/ SongState.getSampleRate());
				normFactor = 1 / (1 + q * tanWarp + tanWarp * tanWarp);
				coeffB0 = -2 * normFactor;
				coeffB2 = normFactor;
				coeffA1 = 2 * (tanWarp * tanWarp - 1) * normFactor;
				coeffA2 = (1 - q * tanWarp + tanWarp * tanWarp) * normFactor;
			}
		}
	}

	private float applyFilter(float in)
	{
		// Mode 0 bypasses the filter. Any other mode value, including ones updateCoefficients does
		// not match, runs the recursion.
		if (mode == 0)
			return in;
		else
		{
			this.input = in;
			// Computes y = normFactor*x + b0*x[n-1] + b2*x[n-2] - a1*y[n-1] - a2*y[n-2].
			// normFactor equals coeffB2 in both modes, so the outer input taps share one weight
			// and the middle tap is twice that, negated for high-pass.
			output = normFactor * input + coeffB0 * inputPrev1 + coeffB2
					* inputPrev2 - coeffA1 * outputPrev1 - coeffA2 * outputPrev2;
			// update input and intermediate samples
			inputPrev2 = inputPrev1;
			inputPrev1 = input;
			outputPrev2 = outputPrev1;
			outputPrev1 = output;
			return output;
		}
	}

	public float processSample(float s)
	{
		// process the filter
		lastOutput = applyFilter(s);
		// A NaN result is returned as 0, and lastOutput holds that returned value.
		if (Float.isNaN(lastOutput))
			lastOutput = 0;
		return lastOutput;
	}

	@Override
	public String toString()
	{
		return " isFilter=" + isEnabled() + " cutoff=" + getCutoff() + " rez="+getResonance();
	}
}
