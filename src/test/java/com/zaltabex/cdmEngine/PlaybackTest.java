package com.zaltabex.cdmEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltabex.cdmEngine.model.Song;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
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

	@Test
	public void aTrackPannedLeftStaysLeftAfterTheLoopWraps() throws Exception {
		Song song = Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		SongState.setSampleRate(44100);
		song.setNbChannels(2);
		song.setTempo(133);
		SongCommands.getCurrentPattern().setMeasures(1);
		SongCommands.setTrackPan(song.getTracks()[0], 1);
		Engine.oneNote(0, 0);
		// an odd loop length: the blocks after the wrap start on odd frames
		int loop = AudioPlayer.getLoopEnd() - AudioPlayer.getLoopStart();
		assertEquals(1, loop % 2);
		RecordingAudioTrack.sides[0] = RecordingAudioTrack.sides[1] = 0;
		RecordingAudioTrack.written = 0;
		SongCommands.startPlayer();
		long end = System.currentTimeMillis() + 15000;
		while (RecordingAudioTrack.written < loop + 6 * AudioPlayer.getBuffer().length
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		SongCommands.stopPlayer();
		assertTrue(RecordingAudioTrack.written > loop + 6 * AudioPlayer.getBuffer().length);
		assertTrue(RecordingAudioTrack.sides[0] > 1000);
		assertEquals(0, RecordingAudioTrack.sides[1]);
	}
}
