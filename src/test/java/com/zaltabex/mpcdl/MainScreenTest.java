/*
 * Drives the main drum screen as a user would, through App: setUp launches the activity and
 * answers the resume dialog, and each test taps, long-presses or draws the view's buttons and then
 * checks song state or pixels. tearDown stops the player, because playback runs on its own thread
 * and player, song and shadow state are static. One helper reaches the DRUM screen's private
 * command handler by reflection to send commands by id, without going through the drawn menus.
 */
package com.zaltabex.mpcdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zaltabex.cdmEngine.Engine;
import com.zaltabex.cdmEngine.RecordingAudioTrack;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongPositioner;
import com.zaltabex.mpcdl.screen.DrumScreen;
import com.zaltabex.mpcdl.view.MpcMainView;
import com.zaltabex.mpcdl.view2.EffectButton;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.list.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class MainScreenTest {

	private MpcMainView view;

	@Before
	public void setUp() throws Exception {
		view = App.startAndResume().getMpcView();
	}

	@After
	public void tearDown() throws Exception {
		SongCommands.stopPlayer();
	}

	/**
	 * Tiles 8 to 23 of screen 1 are the sixteen step buttons; a state of 1 marks the step being
	 * played.
	 */
	private boolean aStepIsLit() {
		for (int i = 8; i < 24; i++) {
			if (((EffectButton) view.getButton(i, 1)).getState() == 1) return true;
		}
		return false;
	}

	/** the lit pixels of the level ticks at the edge of a bar that is not selected */
	private static int ticks(Bitmap screen, CdlBaseButton bar) {
		int count = 0;
		for (int y = bar.getTop() + 4; y < bar.getBottomY() - 4; y++) {
			if (screen.getPixel(bar.getLeft() + 4, y) != Color.BLACK) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void playStartsTheSongAndPlayAgainStopsIt() throws Exception {
		RecordingAudioTrack.peak = 0;
		App.draw(view);
		CdlBaseButton play = App.menu(view, 50);
		App.tap(view, play);
		long end = System.currentTimeMillis() + 5000;
		// the groove's kick plays on steps 0, 8, 16 and 24, each time for almost 3 steps: its level
		// bar goes dark between them and lights again
		CdlBaseButton kick = view.getButton(0, 1);
		// One full-view bitmap is reused; it is erased to black each pass so an earlier frame's
		// ticks are not counted again.
		Bitmap bar = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		boolean kickDark = false, kickLitAgain = false;
		// The loop waits up to 5 seconds for three things at once: audible output, a lit step tile
		// and the kick bar lighting again after going dark.
		while ((RecordingAudioTrack.peak < 1000 || !aStepIsLit() || !kickLitAgain) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			App.idle();
			float step = SongPositioner.getLastSyncStep();
			bar.eraseColor(Color.BLACK);
			kick.draw(new Canvas(bar));
			// From step 3 the first kick, about 3 steps long, should have faded, so a bar with no
			// ticks marks it dark.
			kickDark |= step >= 3 && ticks(bar, kick) == 0;
			// Once dark, ticks at step 8 or later can only come from the next kick, which starts
			// on step 8.
			kickLitAgain |= kickDark && step >= 8 && ticks(bar, kick) > 0;
		}
		assertTrue(RecordingAudioTrack.peak > 1000);
		assertTrue(aStepIsLit());
		assertTrue(kickLitAgain);
		App.draw(view);
		assertTrue(AudioPlayer.isPlaying());
		assertTrue(play.isHighlighted());

		App.tap(view, play);
		// The player stops on its own thread, so the test waits before checking it.
		Thread.sleep(500);
		assertFalse(AudioPlayer.isPlaying());
		App.draw(view);
		assertFalse(play.isHighlighted());
	}

	@Test
	public void theDrumScreenSelectsTracksAndTogglesSteps() throws Exception {
		App.draw(view);
		App.tap(view, view.getButton(3, 1));
		assertEquals(3, SongState.getSelectedTrack().getIndex());

		Pattern pattern = SongCommands.getCurrentPattern();
		pattern.clearTrack(3);
		// the tile with id 9 shows measure 0, tick 128
		EffectButton tile = (EffectButton) view.getButton(9, 1);
		App.tap(view, tile);
		assertNotNull(pattern.findNote(0, 128, 3));
		App.tap(view, tile);
		assertNull(pattern.findNote(0, 128, 3));

		// The long press brings the note back at velocity 0.6 and opens the tile's detailed view.
		App.longPress(view, tile, 0.5f, 0.5f);
		assertTrue(tile.isDetailed());
		StepNote note = pattern.findNote(0, 128, 3);
		assertEquals(0.6f, note.getVelocity(), 0);
		// In the detailed view a tap on the upper quarter toggles flam and one on the lower
		// quarter sets velocity to 0.99.
		App.tap(view, tile, 0.5f, 0.25f);
		assertTrue(note.isFlam());
		App.tap(view, tile, 0.5f, 0.75f);
		assertEquals(0.99f, note.getVelocity(), 0);
		App.tap(view, tile, 0.5f, 0.25f);
		assertFalse(note.isFlam());
	}

	/** hands the DRUM screen's command handler a button with that id */
	private void command(int id) throws Exception {
		// Reflection depends on the field name drumScreen and the method onCommandClicked;
		// renaming either makes these lookups throw.
		Field screen = MpcMainView.class.getDeclaredField("drumScreen");
		screen.setAccessible(true);
		Method onCommand = DrumScreen.class.getDeclaredMethod("onCommandClicked", CdlBaseButton.class);
		onCommand.setAccessible(true);
		// A list Button with only its id set is enough for the handler, which is given no drawn
		// button.
		Button button = new Button("");
		button.setId(id);
		onCommand.invoke(screen.get(view), button);
	}

	@Test
	public void theDrumCommandsSetTheVolumeAndTheStepsPerMeasure() throws Exception {
		Track track = SongState.getSelectedTrack();
		float volume = track.getVolume(), pan = track.getPano();
		// Command 32 lowers the volume by 0.1 and 33 raises it back; the pan must stay exactly as
		// it was.
		command(32);
		assertEquals(volume - 0.1f, track.getVolume(), 1e-6);
		command(33);
		assertEquals(volume, track.getVolume(), 1e-6);
		assertEquals(pan, track.getPano(), 0);

		// Command 29 is sent twice: the first gives 3 steps per measure, the second gives 4.
		command(29);
		assertEquals(3, SongCommands.getCurrentPattern().getStepsPerMeasure());
		command(29);
		assertEquals(4, SongCommands.getCurrentPattern().getStepsPerMeasure());
	}

	@Test
	public void theMenuOpensAndNewSongClearsTheSongOnOk() throws Exception {
		CdlBaseButton newSong = App.menu(view, 2);
		App.draw(view);
		// The NEW SONG item stays hidden until menu button 0 opens the menu, and hides again on a
		// second tap.
		assertFalse(newSong.isVisible());
		App.tap(view, App.menu(view, 0));
		App.draw(view);
		assertTrue(view.isMenuShown());
		assertTrue(newSong.isVisible());
		App.tap(view, App.menu(view, 0));
		App.draw(view);
		assertFalse(newSong.isVisible());

		App.tap(view, App.menu(view, 0));
		App.draw(view);
		App.tap(view, newSong);
		// The negative answer keeps the song, so the current pattern still has notes.
		App.click(App.dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(SongCommands.getCurrentPattern().getNotes().size() > 0);

		App.tap(view, App.menu(view, 0));
		App.draw(view);
		App.tap(view, newSong);
		// The neutral answer clears the song: no pattern may keep any note.
		App.click(App.dialog(), DialogInterface.BUTTON_NEUTRAL);
		for (Object p : SongState.getSong().getPatterns()) {
			assertEquals(0, ((Pattern) p).getNotes().size());
		}
	}

	@Test
	public void theEditButtonsActOnTheSelectedTrackAndThePattern() throws Exception {
		App.draw(view);
		App.tap(view, view.getButton(4, 1));
		Pattern pattern = SongCommands.getCurrentPattern();
		App.tap(view, App.menu(view, 0));
		App.draw(view);

		// Item 100 clears the selected track 4 in the current pattern.
		App.tap(view, App.menu(view, 100));
		assertEquals(0, Engine.noteCount(pattern, 4));
		App.tap(view, App.menu(view, 101));
		// FILL puts a note on each of the 8 measures of track 4
		assertEquals(8, Engine.noteCount(pattern, 4));
		App.tap(view, App.menu(view, 100));
		// The count after clearing (100) then 102 is kept to compare with the pasted pattern.
		App.tap(view, App.menu(view, 102));
		int riff = Engine.noteCount(pattern, 4);

		App.tap(view, App.menu(view, 104));
		int copied = pattern.getNotes().size();
		SongCommands.setSelectedPatternIndex(5);
		// Item 104 copies the pattern and 105 pastes it into pattern 5, which must then hold the
		// same total and the same track-4 count.
		App.tap(view, App.menu(view, 105));
		assertEquals(copied, SongCommands.getCurrentPattern().getNotes().size());
		assertEquals(riff, Engine.noteCount(SongCommands.getCurrentPattern(), 4));

		App.tap(view, App.menu(view, 103));
		App.tap(view, App.menu(view, 103));
		// Item 103 is pressed twice; the selected track is expected to end up unmuted.
		assertFalse(SongState.getSelectedTrack().isMuted());
	}
}
