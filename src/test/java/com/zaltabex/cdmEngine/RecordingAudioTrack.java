package com.zaltabex.cdmEngine;

import android.media.AudioTrack;

import com.zaltabex.cdmEngine.model.SongState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test shadow: Robolectric's AudioTrack takes no 16-bit writes, so this one keeps the peak of the
 * PCM written to it, reports every value as written, and plays it at once: the playback head is
 * at the frames written.
 */
@Implements(AudioTrack.class)
public class RecordingAudioTrack extends ShadowAudioTrack {

	public static volatile int peak;
	public static volatile int written;

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		peak = Math.max(peak, Engine.peak(data, offset, offset + size));
		written += size;
		return size;
	}

	@Implementation
	protected int getPlaybackHeadPosition() {
		return written / SongState.getSong().getNbChannels();
	}
}
