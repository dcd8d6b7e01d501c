/*
 * Stand-in for the ad service's banner size constants.
 */
package com.google.android.gms.ads;

public class AdSize {

	/** the standard banner */
	public static final AdSize BANNER = new AdSize();
}
