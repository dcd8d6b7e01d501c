/*
 * Stand-in for the ad service's request builder: builds a request that asks for nothing.
 */
package com.google.android.gms.ads;

public class d_2 {

	/** build */
	public d_2 a() {
		return this;
	}
}
