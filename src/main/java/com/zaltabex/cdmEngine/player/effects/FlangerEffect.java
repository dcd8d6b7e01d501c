package com.zaltabex.cdmEngine.player.effects;

/**
 * Flanger settings saved with the track: the depth, the phase (kept as the release) and the length
 * (kept as the attack).
 */
public class FlangerEffect extends EffectSettings
{
	public void setPhase(float phase)
	{
		setRelease(phase);
	}

	public void setLength(float length)
	{
		setAttack(length);
	}
}
