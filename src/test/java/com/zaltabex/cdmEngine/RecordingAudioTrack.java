package com.zaltabex.cdmEngine;

import android.media.AudioTrack;

import com.zaltabex.cdmEngine.model.SongState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test shadow: Robolectric's AudioTrack takes no 16-bit writes, so this one keeps the peaks of the
 * PCM written to it, reports every value as written, and plays it at once: the playback head is
 * at the frames written.
 */
@Implements(AudioTrack.class)
public class RecordingAudioTrack extends ShadowAudioTrack {

	public static volatile int peak;
	public static volatile int written;
	/** the peaks of the even and the odd places of the blocks: left and right in stereo */
	public static final int[] sides = new int[2];

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		peak = Math.max(peak, Engine.peak(data, offset, offset + size));
		for (int i = offset; i < offset + size; i++) {
			sides[i & 1] = Math.max(sides[i & 1], Math.abs(data[i]));
		}
		written += size;
		return size;
	}

	@Implementation
	protected int getPlaybackHeadPosition() {
		return written / SongState.getSong().getNbChannels();
	}
}
