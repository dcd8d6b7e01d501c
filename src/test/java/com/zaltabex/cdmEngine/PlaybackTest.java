package com.zaltabex.cdmEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.WaveRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class PlaybackTest {

	@Test
	public void theMixerSoundsAtTheNotesStepsOnly() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		Engine.oneNote(0, 0);
		Engine.buffers();
		short[] block = new short[AudioPlayer.getBuffer().length];

		WaveRenderer.render(0, block, 0);
		assertTrue(Engine.peak(block, 0, block.length) > 1000);

		WaveRenderer.render((int) (16 * AudioPlayer.getStepFrameLength()), block, 0);
		assertEquals(0, Engine.peak(block, 0, block.length));
	}

	@Test
	public void thePlayerWritesTheSongToTheAudioTrack() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		Engine.oneNote(0, 0);
		RecordingAudioTrack.peak = 0;
		SongCommands.startPlayer();
		long end = System.currentTimeMillis() + 5000;
		while (RecordingAudioTrack.peak == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(AudioPlayer.isPlaying());
		SongCommands.stopPlayer();
		assertTrue(RecordingAudioTrack.peak > 1000);
	}
}
