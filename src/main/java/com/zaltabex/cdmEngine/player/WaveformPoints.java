/*
 * Samples the player's shared buffer into 256 points for a waveform display, x being the point
 * index and y the sample scaled into the static height. The points are created once and then
 * updated in place.
 */
package com.zaltabex.cdmEngine.player;

import android.graphics.Point;

public class WaveformPoints {
	private static Point[] points = new Point[256];
	public static int height = 100;
	private static boolean initialized = false;

	private static void initPoints() {
		if (!initialized) {
			for (int i = 0; i < points.length; i++) {
				Point p = new Point();
				points[i] = p;
			}
			initialized = true;
		}
	}

	public static void updatePoints(int offset, int len) {
		int h = height;
		if (!initialized) {
			initPoints();
		}
		// Wrap the buffer fill around the buffer array
		for (int i = 0; i < points.length; i++) {
			// Point i reads sample offset + i * len / 256, e.g. offset 0 and len 8192 read every
			// 32nd sample.
			int i2 = offset + (int) (i * len / points.length);
			while (i2 < 0) {
				i2 += AudioPlayer.getBuffer().length;
			}
			// An index equal to the buffer length wraps to the first sample.
			while (i2 >= AudioPlayer.getBuffer().length) {
				i2 -= AudioPlayer.getBuffer().length;
			}
			double v = 0;
			if (i2 >= 0 && i2 < AudioPlayer.getBuffer().length) {
				v = AudioPlayer.getBuffer()[i2];
			}

			int x = i + 0;
			// With height 100, sample 32767 maps to 50 - 49 = 1, 0 to 50 and -32768 to 100.
			int y = h / 2 + 0 - (int) (v * h / 65534.0);
			points[i].set(x, y);
		}
	}

}
