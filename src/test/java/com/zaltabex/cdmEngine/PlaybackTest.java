/*
 * Checks the audio engine through its static entry points: each test starts the engine on the
 * "accoustic" kit, places notes, then either renders one player-sized block with WaveRenderer or
 * runs the real player thread and reads what the RecordingAudioTrack shadow saw. Song, player and
 * shadow state are static and outlive a test. Tests therefore zero the shadow's counters before
 * starting the player, and they restore the listener or controls flag they change inside finally
 * blocks. Results are judged by peak levels: above 1000 (or 100) counts as sound, exactly 0 as
 * silence.
 */
package com.zaltabex.cdmEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltabex.cdmEngine.model.Song;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongPositioner;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.cdmEngine.player.WaveRenderer;
import com.zaltabex.cdmEngine.ui.EngineListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class PlaybackTest {

	@Test
	public void theMixerSoundsAtTheNotesStepsOnly() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		Engine.oneNote(0, 0);
		Engine.buffers();
		// Sizing the block to the player's buffer makes each render call cover the same span as
		// one block the player would write.
		short[] block = new short[AudioPlayer.getBuffer().length];

		WaveRenderer.render(0, block, 0);
		assertTrue(Engine.peak(block, 0, block.length) > 1000);

		// Sixteen step lengths past the start, e.g. a step of 5512.5 frames gives 88200, the block
		// must be all zeros, so the note must not still ring there.
		WaveRenderer.render((int) (16 * AudioPlayer.getStepFrameLength()), block, 0);
		assertEquals(0, Engine.peak(block, 0, block.length));
	}

	@Test
	public void aNotePitchedDownAnOctaveSoundsForTwiceItsSampleLength() throws Exception {
		Song song = Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		SongCommands.getCurrentPattern().clearNotes();
		// The pattern is emptied first so this single note, pitched down 12 and at velocity 0.9,
		// is the only source of sound.
		SongCommands.addNote(SongCommands.getCurrentPattern(), 0, 0, 0, new StepNote(-12, 0.9f, false, false, 0, false));
		Engine.buffers();
		int length = song.getTracks()[0].getSample().getLength();
		short[] block = new short[AudioPlayer.getBuffer().length];

		// The block starts at 6/10 of the sample's length, integer math with the multiply first: a
		// length of 10000 gives 6000.
		WaveRenderer.render(length * 6 / 10, block, 0);
		assertTrue(Engine.peak(block, 0, block.length) > 100);
	}

	@Test
	public void outsideSequenceModeTheLoopWrapsIntoTheCurrentPattern() throws Exception {
		Song song = Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		Engine.oneNote(1, 0);
		SongCommands.setSelectedPatternIndex(1);
		Engine.oneNote(0, 0);
		Engine.buffers();
		Track[] tracks = song.getTracks();

		// Rendering from exactly the loop end forces the wrap; only the per-track buffers show
		// which pattern it wrapped into.
		WaveRenderer.render(AudioPlayer.getLoopEnd(), new short[AudioPlayer.getBuffer().length], 0);
		assertTrue(Engine.peak(tracks[0].getBuffer(), 0, tracks[0].getBuffer().length) > 1000);
		// Track 1's note was placed before pattern 1 was selected, so any sound here would mean
		// the wrap replayed the earlier pattern.
		assertEquals(0, Engine.peak(tracks[1].getBuffer(), 0, tracks[1].getBuffer().length));
	}

	@Test
	public void withControlsOnASequenceOfOneEntryStillFills() throws Exception {
		Song song = Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		Engine.oneNote(0, 0);
		// Keeps only the first sequence entry; subList(1, size) throws if the sequence is already
		// empty.
		song.getSequence().subList(1, song.getSequence().size()).clear();
		AudioPlayer.setControlsEnabled(true);
		try {
			for (boolean sequenced : new boolean[] { false, true }) {
				song.setSequenced(sequenced);
				// Voices are reset before each fill so the count below reflects only that fill and
				// not the previous pass.
				song.getTracks()[0].resetVoices();
				SongStepNotesManager.fill();
				assertTrue(song.getTracks()[0].countActiveVoices() > 0);
			}
		} finally {
			// The controls flag lives in AudioPlayer's static state, so it is switched off even
			// when an assertion fails.
			AudioPlayer.setControlsEnabled(false);
		}
	}

	@Test
	public void aNewPlayFromTheStartFiresOnlyTheTicksUpToItsPosition() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		final List<Integer> ticks = new ArrayList<Integer>();
		// The current listener is kept so the finally block can put it back for later tests.
		EngineListener sink = SongState.getEngineListener();
		SongState.setEngineListener((EngineListener) Proxy.newProxyInstance(EngineListener.class.getClassLoader(),
				new Class<?>[] { EngineListener.class }, (proxy, method, args) -> {
					// Only onSongStep is recorded; every other listener call returns null and is
					// ignored.
					if (method.getName().equals("onSongStep")) ticks.add((Integer) args[0]);
					return null;
				}));
		try {
			int step = (int) AudioPlayer.getStepFrameLength();
			SongPositioner.reset();
			// The first seek runs the position well past step 10 so the later play has an earlier
			// position to forget.
			SongPositioner.seek(10 * step + 1);
			// stop, then play again
			SongPositioner.reset();
			ticks.clear();
			// One frame past the start of step 2, e.g. 2 * 5000 + 1 = 10001, so step 2 has been
			// reached; only steps 1 and 2 may fire.
			SongPositioner.seek(2 * step + 1);
			assertEquals(Arrays.asList(1, 2), ticks);
		} finally {
			SongState.setEngineListener(sink);
		}
	}

	@Test
	public void thePlayerWritesTheSongToTheAudioTrack() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		Engine.oneNote(0, 0);
		// The shadow's peak is static, so it is zeroed before the player can write to it.
		RecordingAudioTrack.peak = 0;
		SongCommands.startPlayer();
		long end = System.currentTimeMillis() + 5000;
		// The player writes on its own thread; the loop polls every 20 ms for up to 5 seconds
		// until a non-zero block arrives.
		while (RecordingAudioTrack.peak == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// isPlaying is checked before stopPlayer, since after it the answer would no longer show
		// that playback ran.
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
		// With an odd loop length, blocks after the wrap start on odd frames; if tempo or rate
		// changes made the loop even, the test could pass without exercising that case.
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
		// Asserting enough was written ensures the side peaks include blocks from after at least
		// one wrap, not just the first pass.
		assertTrue(RecordingAudioTrack.written > loop + 6 * AudioPlayer.getBuffer().length);
		assertTrue(RecordingAudioTrack.sides[0] > 1000);
		// The shadow files even indices under side 0 (left) and odd ones under side 1 (right), so
		// a left-panned track must leave side 1 at zero.
		assertEquals(0, RecordingAudioTrack.sides[1]);
	}
}
