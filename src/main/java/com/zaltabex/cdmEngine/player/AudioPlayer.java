/*
 * Streams 16-bit PCM to an Android AudioTrack from the thread that runs this Runnable, keeping all
 * playback state in static fields that the renderer, positioner and waveform classes read. run()
 * sizes the track from the song's sample rate and channel count, clears the buffer and position
 * counters, then loops on writeBuffer(). Each time the 8192-short buffer is used up,
 * WaveformPoints samples it and WaveRenderer.render is called to refill it for the next frame
 * range. Small slices are then written to the track while the playhead is reported to
 * SongPositioner. stop() clears the running flag, which ends the loop, and run() then releases the
 * track.
 */
package com.zaltabex.cdmEngine.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;

import java.util.Arrays;

public class AudioPlayer implements Runnable {

	/**
	 * Loop bounds are set by setLocator and use the same units as playedFrames; loopEnd stays 0
	 * until set, and while it is 0 updatePlaybackPosition reports only position 0.
	 */
	private static int loopStart = 0;
	private static int loopEnd;
	/**
	 * Counts shorts (samples over all channels) already rendered; it grows by buffer.length per
	 * render and steps back by the loop length once past loopEnd.
	 */
	private static int playedFrames; 
	/**
	 * Shared mix buffer; its length also sizes every track's buffers in initAudioTrack and sets
	 * latencyMs.
	 */
	private static short[] buffer = new short[8192];
	private static AudioTrack audioTrack = null;
	// number of shorts handed to the AudioTrack per write
	private static int latency = 128;

	/**
	 * Volatile so that a stop() from another thread is seen by the write loop in run().
	 */
	private static volatile boolean running = false;

	private static AudioPlayer instance;

	private static int latencyMs;

	/**
	 * 22050 divided by sample rate and channel count, e.g. 44100 Hz stereo gives 22050 / 44100 / 2
	 * = 0.25.
	 */
	private static float frameRateScale = 1;

	private static float tickFrames;

	private static float stepFrameLength = 0;


	private static boolean controlsEnabled = false;

	private static boolean syncTracks = true;

	private static int tickLength;

	/**
	 * Last playhead passed to SongPositioner.seek, so seek runs only when the head has moved.
	 */
	private static int lastHeadPosition;
	/**
	 * Index in buffer of the next short to hand to the track; reaching buffer.length triggers the
	 * next render.
	 */
	private static int bufferPos;

	private static boolean mixEnabled = true;

	/**
	 * Track buffer size in bytes, four times the platform minimum for the chosen rate and channel
	 * layout.
	 */
	private static int bufferBytes;

	private static boolean loopReset;


	/**
	 * Recomputes frameRateScale from the current song on every call, counting one channel when no
	 * song is loaded, then creates the single instance on first use.
	 */
	public static AudioPlayer getInstance() {

		int numChannels = SongState.getSong() != null ? SongState.getSong().getNbChannels()
				: 1;
		frameRateScale = 22050f / SongState.getSampleRate() / numChannels;
		if (instance == null) {
			instance = new AudioPlayer(); 
		}
		return instance;

	}

	private AudioPlayer() {
	}
 
	/**
	 * Needs a loaded song, since its tracks are read without a null check; the output is mono
	 * unless the song reports exactly 2 channels.
	 */
	private static void initAudioTrack() {
		XmlUtil.warn("Player", " initAudioTrack");
		// Init Buffer
		Track[] tracks = com.zaltabex.cdmEngine.model.SongState
				.getSong().getTracks();
		for (Track bw : tracks) {
			bw.initBuffers(buffer.length);
		}

		frameRateScale = 1;
		int numChannels = 1;
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		if (SongState.getSong() != null
				&& SongState.getSong().getNbChannels() == 2) {
			numChannels = 2;
			channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		}

		int minSize = AudioTrack.getMinBufferSize(SongState.getSampleRate(),
				channelConfig, AudioFormat.ENCODING_PCM_16BIT);

		int factor = 4;
		bufferBytes = minSize * factor;

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				SongState.getSampleRate(), channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, bufferBytes,
				AudioTrack.MODE_STREAM);
		audioTrack.setStereoVolume(AudioTrack.getMaxVolume(),
				AudioTrack.getMaxVolume());

		// Buffer duration in ms, e.g. 8192 shorts at 44100 Hz stereo gives 8192000 / 88200 = 92
		// after truncation.
		latencyMs = (int) (buffer.length * 1000f / (SongState.getSampleRate() * numChannels));

		frameRateScale = 22050f / SongState.getSampleRate() / numChannels;
		loopReset  = true;

	
	}

	@Override
	public void run() { 

		// A second run() while the loop is active starts nothing; it clears the flag and reports
		// playback stopped, which ends the running loop.
		if (running) {
			XmlUtil.warn("Player",
					"thread already running   <- --------------------------------------------------------------");
			running = false;
			SongPositioner.setRunning(false);
		} else {
			XmlUtil.warn("Player", "start : latency=" + latency);

			initAudioTrack();

			// In sync mode each track's sample pre-renders its variants for the track's pitch and
			// pano before playback starts.
			if (isSyncTracks()) {
				Track[] tracks = SongState.getSong().getTracks();
				for (Track bw : tracks) {
					if (bw.getSample() != null){
					bw.getSample().renderVariants(bw.getPitch(), bw.getPano());
					}
				}

			}
			resetBuffers();
			if (audioTrack != null) {
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.play();
					SongPositioner.setRunning( true);

				}

				running = true;

			
				while (running) {
					writeBuffer();	
					Thread.yield();

				}

			}
			// An initialized track is flushed and stopped before release; any other track is only
			// released.
			if (audioTrack != null
					&& audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				audioTrack.flush();
				audioTrack.stop();
				audioTrack.release();
			} else if (audioTrack != null) {
				audioTrack.release();
			}

		}
	}

	private static void writeBuffer() {

		// bufferPos is 0 right after resetBuffers, so the first call renders before anything is
		// written.
		boolean needsRewrite =  (bufferPos >= buffer.length);
		
		if (needsRewrite || bufferPos == 0) {
			// Wraps back by the loop length, e.g. loopStart 0, loopEnd 65536, playedFrames 73728
			// becomes 8192.
			if (playedFrames > loopEnd){
			playedFrames -= (loopEnd - loopStart);
			loopReset = false;
			}
			WaveformPoints.updatePoints(0, buffer.length);
			WaveRenderer.render(  playedFrames,buffer, latencyMs);
			// Advanced before the slices are written, so playedFrames marks the end of the block
			// just rendered.
			playedFrames += buffer.length;  
			bufferPos = 0;
		}

		updatePlaybackPosition();
		// Advances by the count write() reports, so a partial write resumes at the right offset; an
		// error code ends the loop.
		int written = audioTrack.write(buffer, bufferPos, latency);
		if (written < 0) stop(); else bufferPos += written;
		Thread.yield();

	}

	/**
	 * Runs only with snap enabled and a song loaded. The head position in frames is multiplied by
	 * the channel count to match playedFrames' units; it stays 0 when loopEnd is 0 or the read
	 * throws.
	 */
	private static void updatePlaybackPosition() {

		if (SongState.isSnapEnabled() && SongState.getSong() != null) {
			int playhead0 = 0;
			if (getLoopEnd() > 0) {
				try {
					playhead0 = SongState.getSong().getNbChannels()
							* audioTrack.getPlaybackHeadPosition();
				} catch (Exception e) {
					XmlUtil.warn("Player",
							"*** error getPlaybackHeadPosition");
				}
			}

			if (lastHeadPosition != playhead0) {

				SongPositioner.seek(playhead0);
				lastHeadPosition = playhead0;
			}

		}
	}

	private static void resetBuffers() {

		// Zeroed so that WaveformPoints, which samples the buffer before the first render, shows
		// silence.
		Arrays.fill(buffer, (short) 0); // erase left and right channels buffers
		playedFrames = 0;
		bufferPos = 0;// Restart from Begin

		lastHeadPosition = 0;
		SongPositioner.reset();
	} 

	/**
	 * Only signals: track teardown happens in run() once the loop sees the cleared flag.
	 */
	public static void stop() {
		XmlUtil.warn("Player", "stop");

		SongPositioner.setRunning(false);
		running = (false);

	}
 
	public static boolean isRunning() {

		return running;
	}

	/**
	 * Reflects the AudioTrack's own play state, while isRunning reflects the loop flag.
	 */
	public static boolean isPlaying() {

		return (audioTrack != null && audioTrack.getPlayState() ==AudioTrack.PLAYSTATE_PLAYING );
	}

 

	/**
	 * New bounds do not move playedFrames; if it is already past the new end, only a log line
	 * follows here, and the wrap happens at the next render in writeBuffer.
	 */
	public static void setLocator(int locatorStart, int locatorEnd) {
		XmlUtil.warn("Player",
				"setLocator" +playedFrames+" l="+ locatorStart + " r=" + locatorEnd + " sec="
						+ (locatorEnd - locatorStart)
						/ (22050f * getFrameRateScale()) + " t="
						+ SongState.getSong().getTempo());

		loopStart = locatorStart;
		loopEnd = locatorEnd;

		if (playedFrames > locatorEnd) {
			XmlUtil.warn("Player",
					"setLocator" +playedFrames+" l="+ locatorStart + " r=" + locatorEnd + "sec="
							+ (locatorEnd - locatorStart) / 22050);
		}  
 

	}

	public static float getFrameRateScale() {
		return frameRateScale;
	}

	public static int getLoopStart() {

		return loopStart;
	}

	public static int getLoopEnd() {

		return loopEnd;
	}

	public static short[] getBuffer() {

		return buffer;
	}

	public static int getLatencyMs() {

		return latencyMs;
	}

	public static float getStepFrameLength() {
		return stepFrameLength;
	}

	public static float getTickFrames() {
		return tickFrames;
	}

	/**
	 * Read by NoteEvent.toString to convert frames to ticks.
	 */
	public static void setTickFrames(float nbFramesPerStep) {
		XmlUtil.warn("Player", "setNbFramesForTick:" + nbFramesPerStep);
		AudioPlayer.tickFrames = nbFramesPerStep;
	}

	public static void setStepFrameLength(float stepFrameLength2) {
		XmlUtil.warn("Player", "setStepFrameLength:" + stepFrameLength2);
		stepFrameLength = stepFrameLength2;
	
	}

	public static void setTickLength(int tickLen) {
		tickLength = tickLen; 
	}
 

	public static boolean isControlsEnabled() {
		return controlsEnabled;
	}

	public static void setControlsEnabled(boolean controlChanged) {
		AudioPlayer.controlsEnabled = controlChanged;
	}

	public static boolean isSyncTracks() {
		return syncTracks;
	}

	public static void setSyncTracks(boolean sync) {
		AudioPlayer.syncTracks = sync;
	}

	public static boolean isMixEnabled() {
		return mixEnabled;
	}

	public static void setMixEnabled(boolean mixEnabled) {
		AudioPlayer.mixEnabled = mixEnabled;
	}
}
