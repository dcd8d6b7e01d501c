package com.zaltabex.cdmEngine.model;

/**
 * Drum map codes of the drum tracks 0 to 7, in the track order that SoundSample gives the kit
 * sounds: kick, snare, side stick, open hat, closed hat, ride, high tom, low tom.
 */
public class DrumMapCodes {
	private static final String[] CODES = { "Kick", "Snare", "Side", "Open", "Close", "Ride", "HT", "LT" };

	/**
	 * Any other track gets "", which DrumMap.findEntry answers with its first entry.
	 */
	public static String codeFor(int trackIndex) {
		return trackIndex >= 0 && trackIndex < CODES.length ? CODES[trackIndex] : "";
	}
}
