/*
 * Fills the shared output buffer for each render call and paces the caller. When sync mode is off
 * and mixing is on, each active track renders its block, a native mixer sums tracks 0 to 15 into
 * the destination, and a native compressor applies the main volume and returns peaks that are
 * stored per slot in SongStepNotesManager. Afterwards, throttle() compares the time between calls
 * with the buffer latency and sleeps when there is time to spare. The native library "mixer" is
 * loaded when the class loads.
 */
package com.zaltabex.cdmEngine.player;

import android.content.Context;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;

import java.util.Arrays;

public class WaveRenderer {

	/**
	 * Time of the previous throttle call, giving the interval between renders.
	 */
	private static long lastCallTime;
	/**
	 * Consecutive renders whose interval exceeded the latency.
	 */
	private static int overloadCount = 0;
	private static Context appContext;
	private static long beginRender = 0;
	static {
		System.loadLibrary("mixer");
	}

	public static void setContext(Context context) {
		appContext = context;
	}


	public static long render(int totalFramesPlayed, short[] dest,
			long latencyMillis) {
		// Only logs; rendering continues either way.
		if (SongState.getSong().getTracks()[0].getBuffer() == null) {
			XmlUtil.warn("WaveRenderer", "*** FATAL Player not started");
		}

		beginRender = System.currentTimeMillis();

		Track[] tracks = SongState.getSong().getTracks();
		// In sync mode or with mixing off, no track renders and dest keeps its previous contents.
		for (Track bw : tracks) {
			if (bw.isActive() && !AudioPlayer.isSyncTracks()
					&& AudioPlayer.isMixEnabled()) {
				bw.renderBlock(totalFramesPlayed);
			}
		}

		if (!AudioPlayer.isSyncTracks() && (AudioPlayer.isMixEnabled())) {
			// add subtracks sources
			mixTracks(dest, totalFramesPlayed);
		}

		// Throttle
		throttle(beginRender, latencyMillis, totalFramesPlayed);

		// Elapsed time includes any throttle sleep.
		return System.currentTimeMillis() - beginRender;
	}

	/**
	 * Reads tracks 0 to 15 by index, so the song needs at least 16 tracks; dest is zeroed before
	 * the native mix adds into it.
	 */
	private static void mixTracks(short[] dest, int totalFramesPlayed) {
		Arrays.fill(dest, (short) 0);
		jniMixerFunct(SongState.getSong().getTracks()[0].isActive(),
				SongState.getSong().getTracks()[0].getBuffer(), SongState.getSong()
						.getTracks()[1].isActive(), SongState.getSong().getTracks()[1]
						.getBuffer(), SongState.getSong().getTracks()[2].isActive(),
				SongState.getSong().getTracks()[2].getBuffer(), SongState.getSong()
						.getTracks()[3].isActive(), SongState.getSong().getTracks()[3]
						.getBuffer(), SongState.getSong().getTracks()[4].isActive(),
				SongState.getSong().getTracks()[4].getBuffer(), SongState.getSong()
						.getTracks()[5].isActive(), SongState.getSong().getTracks()[5]
						.getBuffer(), SongState.getSong().getTracks()[6].isActive(),
				SongState.getSong().getTracks()[6].getBuffer(), SongState.getSong()
						.getTracks()[7].isActive(), SongState.getSong().getTracks()[7]
						.getBuffer(), SongState.getSong().getTracks()[8].isActive(),
				SongState.getSong().getTracks()[8].getBuffer(), SongState.getSong()
						.getTracks()[9].isActive(), SongState.getSong().getTracks()[9]
						.getBuffer(), SongState.getSong().getTracks()[10].isActive(),
				SongState.getSong().getTracks()[10].getBuffer(), SongState.getSong()
						.getTracks()[11].isActive(), SongState.getSong().getTracks()[11]
						.getBuffer(), SongState.getSong().getTracks()[12].isActive(),
				SongState.getSong().getTracks()[12].getBuffer(), SongState.getSong()
						.getTracks()[13].isActive(), SongState.getSong().getTracks()[13]
						.getBuffer(), SongState.getSong().getTracks()[14].isActive(),
				SongState.getSong().getTracks()[14].getBuffer(), SongState.getSong()
						.getTracks()[15].isActive(), SongState.getSong().getTracks()[15]
						.getBuffer(), dest);

		// Threshold 0.3 and ratio 16 are fixed; each returned peak i is stored for slot index + i.
		int[] old = jniCompressorFunct(dest, SongCommands.getMainVolume(),
				SongCommands.isUseCompressor(), 0.3f, 16f);

		int index = SongStepNotesManager.slotIndex(totalFramesPlayed);
		for (int i = 0; i < old.length; i++) {
			SongStepNotesManager.addMaxLevel(index + i, (short) old[i]);
		}
	}

	private static void throttle(long beginRender, long latencyMillis,
			int playedFrames) {

		long actualRenderDeltaMillis = System.currentTimeMillis() - beginRender;
		// Guards the percentage divisions below against zero.
		if (latencyMillis == 0)
			latencyMillis = 1;

		int cpuLoad = (int) (actualRenderDeltaMillis * 100L / latencyMillis);
		long currnetDur = System.currentTimeMillis() - lastCallTime;
		int currentCpuLoad = (int) (currnetDur * 100L / latencyMillis);

		lastCallTime = System.currentTimeMillis();

		// After more than 8 overloaded calls in a row, one warning is logged and the count
		// restarts; any call on time resets it.
		if (currnetDur > latencyMillis) {
			overloadCount++;

			if (overloadCount > 8) {
				XmlUtil.warn("WaveRenderer", " MAX CPU OVERLOAD:*** "
						+ overloadCount);
				SongCommands.logWarn("WARN:Computing");

				overloadCount = 0;
			}

		} else {
			overloadCount = 0;

			// Sleep when ahead
			int sleepTime = (int) (latencyMillis - currnetDur) * 4;
			try {
				Thread.sleep(sleepTime / 5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	private static native void jniMixerFunct(boolean active,
			short[] drumsSource, boolean active2, short[] bassSource,
			boolean active3, short[] rythmSource, boolean active4,
			short[] arpSource, boolean active5, short[] leadSource,
			boolean active6, short[] sub1Source, boolean active7,
			short[] sub2Source, boolean active8, short[] sub3Source,
			boolean active9, short[] sub4Source, boolean active10,
			short[] sub5Source, boolean active11, short[] sub6Source,
			boolean active12, short[] sub7Source, boolean active13,
			short[] sub8Source, boolean active14, short[] sub9Source,
			boolean active15, short[] sub10Source, boolean active16,
			short[] sub11Source, short[] dest);

	private static native int[] jniCompressorFunct(short[] dest, float mainVolume,
			boolean compress, float threshold, float ratio);

}
