package com.zaltabex.mpcdl;

/**
 * Configuration of this build: the free version, with ads and analytics (stand-ins in stubs/).
 */
public class AppConfig {
	public static final boolean freeVersion = true;
	public static final boolean betaVersion = false;
	public static final boolean adsEnabled = true;
	public static final boolean analyticsEnabled = true;
	public static final boolean releaseMode = true;
}
