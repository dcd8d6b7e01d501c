/*
 * Plain holder of an enabled flag plus attack, release and depth values, defaulting to 0.3, 0.6
 * and 0.5, with no range checks and nothing recomputed on change.
 */
package com.zaltabex.cdmEngine.player.effects;

public class EffectSettings
{
	private boolean enabled;

	private float attack = 0.3f, release = 0.6f, depth = 0.5f;

	public float getDepth()
	{
		return depth;
	}

	public void setDepth(float depth)
	{
		this.depth = depth;
	}

	public float getAttack()
	{
		return attack;
	}

	public void setAttack(float attack)
	{
		this.attack = attack;
	}

	public float getRelease()
	{
		return release;
	}

	public void setRelease(float release)
	{
		this.release = release;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

}
