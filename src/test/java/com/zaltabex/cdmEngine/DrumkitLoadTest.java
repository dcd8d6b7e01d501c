/*
 * Loads each of the twelve bundled kits in turn over one started engine, and checks that every kit
 * yields eight samples and eight descriptions, that the archive takes the kit's name, and that
 * each of the first eight tracks holds the archive's sample with its own index.
 */
package com.zaltabex.cdmEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.zaltabex.cdmEngine.model.CdmUtils;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.SoundSample;
import com.zaltabex.cdmEngine.model.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrumkitLoadTest {

	@Test
	public void everyKitLoadsOneSampleForEachDrumTrack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Engine.start(context, "accoustic");
		for (int k = 0; k < 12; k++) {
			// A four-character prefix is cut off to leave the raw name that loadKit looks up.
			String name = CdmUtils.getKitResourcePath(k).substring(4);
			int[] counts = Engine.loadKit(context, name);
			assertEquals(name, 8, counts[0]);
			assertEquals(name, 8, counts[1]);
			assertEquals(name, SongState.getSamples().getName());
			List<SoundSample> samples = SongState.getSamples().getInstruments();
			for (Track track : SongState.getSong().getTracks()) {
				if (track.getIndex() < 8) {
					SoundSample sample = track.getSample();
					assertNotNull(name + " track " + track.getIndex(), sample);
					assertEquals(track.getIndex(), sample.getTrackId());
					assertSame(samples.get(track.getIndex()), sample);
				}
			}
		}
	}
}
