/*
 * Robolectric tests that tap the main view's buttons on the MIXER, BPM and drumkit screens and
 * check the song's tracks, tempo and kit along with the texts drawn. setUp starts and resumes the
 * app, each test reaches its screen through App.menu ids (54 mixer, 55 BPM, 0 then 5 drumkit, 50
 * PLAY, 52 and 53 the synths), and getButton(id, screen) picks a control on that screen. tearDown
 * stops the player, since some tests start playback.
 */
package com.zaltabex.mpcdl.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zaltabex.cdmEngine.RecordingAudioTrack;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.mpcdl.App;
import com.zaltabex.mpcdl.view.MpcMainView;
import com.zaltabex.ui.CdlBaseButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The MIXER (screen 5), BPM (7) and PICK DRUMKIT (6) screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class MixerBpmDrumkitTest {

	private MpcMainView view;

	@Before
	public void setUp() throws Exception {
		view = App.startAndResume().getMpcView();
	}

	@After
	public void tearDown() throws Exception {
		// Stops any playback a test started, so it does not run on into the next test.
		SongCommands.stopPlayer();
	}

	/** the texts the view draws, with the height of their glyphs */
	private Map<String, Integer> shown() {
		final Map<String, Integer> texts = new HashMap<String, Integer>();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Each string is painted as usual, and its glyph height is recorded from the paint it is
		// drawn with.
		view.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				Rect glyphs = new Rect();
				paint.getTextBounds(text, 0, text.length(), glyphs);
				// A string drawn twice keeps the height of its last drawing.
				texts.put(text, glyphs.height());
				super.drawText(text, x, y, paint);
			}
		});
		return texts;
	}

	@Test
	public void theMixerMutesSetsVolumesAndKeepsThePatternAndLoopShown() throws Exception {
		App.tap(view, App.menu(view, 54));
		App.draw(view);
		assertEquals(5, view.getCurrentScreenId());
		Track[] tracks = SongState.getSong().getTracks();

		// DRUM mutes tracks 0-7 and SYNTH1 track 8; a muted channel's button is no longer shown
		App.tap(view, view.getButton(0, 5));
		App.tap(view, view.getButton(1, 5));
		App.draw(view);
		for (int i = 0; i < 9; i++) {
			assertTrue(tracks[i].isMuted());
		}
		assertFalse(tracks[9].isMuted());
		assertFalse(view.getButton(0, 5).isVisible());

		// the SYNTH2 slider tapped a quarter down from its top, the DRUM slider dragged up
		App.tap(view, view.getButton(5, 5), 0.5f, 0.25f);
		// A tap a quarter down the slider gives 1 - 0.25 = 0.75.
		assertEquals(0.75f, tracks[9].getVolume(), 0.01f);
		float drums = tracks[0].getVolume();
		App.drag(view, view.getButton(3, 5), -30);
		assertTrue(tracks[0].getVolume() > drums);
		// Dragging the DRUM slider sets all eight drum tracks to the same value, so they are
		// compared with no tolerance.
		for (int i = 1; i < 8; i++) {
			assertEquals(tracks[0].getVolume(), tracks[i].getVolume(), 0);
		}

		// SYNTH2 loops steps 0-8 (the default groove): only its A and its LOOP show, and tapping
		// A keeps that loop; SYNTH1 has none: neither its A-D nor its LOOP shows
		App.draw(view);
		assertFalse(view.getButton(21, 5).isVisible());
		assertTrue(view.getButton(24, 5).isVisible());
		App.tap(view, view.getButton(20, 5));
		assertTrue(tracks[9].isLooped());
		assertEquals(0, tracks[9].getLoopStart());
		assertEquals(8, tracks[9].getLoopEnd());
		assertFalse(view.getButton(15, 5).isVisible());
		assertFalse(view.getButton(19, 5).isVisible());

		// while playing LOOP turns song mode on; the current pattern's button, the one shown,
		// chooses it again and turns song mode off
		App.tap(view, App.menu(view, 50));
		// Waits up to 5 s, polling every 20 ms, until playback really runs before LOOP is tapped.
		for (long end = System.currentTimeMillis() + 5000; !AudioPlayer.isPlaying() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		App.draw(view);
		App.tap(view, view.getButton(14, 5));
		assertTrue(SongCommands.isSequenced());
		assertFalse(view.getButton(7, 5).isVisible());
		App.tap(view, view.getButton(6, 5));
		assertFalse(SongCommands.isSequenced());
		assertEquals(0, SongCommands.getCurrentPattern().getIndex());
	}

	@Test
	public void aSynthsLoopShowsItsLoopButtonOnTheMixerAndATapClearsIt() throws Exception {
		Track[] tracks = SongState.getSong().getTracks();
		for (int synth = 0; synth < 2; synth++) {
			// a long press on B of SYNTH1 (52), then SYNTH2 (53), loops it
			App.tap(view, App.menu(view, 52 + synth));
			App.draw(view);
			// On screen 2, button 65 is B.
			App.longPress(view, view.getButton(65, 2), 0.5f, 0.5f);
			assertTrue(tracks[8 + synth].isLooped());
			App.tap(view, App.menu(view, 54));
			App.draw(view);
			// Each synth has five mixer buttons, so its LOOP is 19 + 5 * synth: 19 for SYNTH1 and
			// 24 for SYNTH2.
			CdlBaseButton loop = view.getButton(19 + 5 * synth, 5);
			assertTrue(loop.isVisible());
			App.tap(view, loop);
			assertFalse(tracks[8 + synth].isLooped());
			App.draw(view);
			assertFalse(loop.isVisible());
		}
	}

	@Test
	public void theSynthLabelsAndTheKitMessageAreDrawnReadable() throws Exception {
		App.tap(view, App.menu(view, 52));
		App.draw(view);
		Map<String, Integer> texts = shown();
		// Text never drawn gives null here and fails the check; 12 is the least glyph height
		// accepted.
		assertTrue(texts.get("SND") >= 12);
		assertTrue(texts.get("ARP") >= 12);
		App.tap(view, App.menu(view, 0));
		App.draw(view);
		App.tap(view, App.menu(view, 5));
		App.draw(view);
		// Picking a kit draws its name in the message line.
		App.tap(view, view.getButton(4, 6));
		assertTrue(shown().get("DRUMKIT IS techno") >= 12);
	}

	@Test
	public void theBpmButtonsAndSliderSetTheTempo() throws Exception {
		App.tap(view, App.menu(view, 55));
		App.draw(view);
		assertEquals(7, view.getCurrentScreenId());
		CdlBaseButton slider = view.getButton(2, 7);

		App.tap(view, view.getButton(0, 7));
		// The + button raises the starting 120 to 121; two taps on - then give 119.
		assertEquals(121, SongState.getSong().getTempo());
		assertTrue(shown().containsKey("121"));
		App.tap(view, view.getButton(1, 7));
		App.tap(view, view.getButton(1, 7));
		assertEquals(119, SongState.getSong().getTempo());

		// 30 to 250 BPM: a quarter down from the top is 195
		App.tap(view, slider, 0.5f, 0.25f);
		// 250 - 0.25 * (250 - 30) = 250 - 55 = 195.
		assertEquals(195, SongState.getSong().getTempo());
		assertTrue(shown().containsKey("195"));
		App.drag(view, slider, 100);
		assertTrue(SongState.getSong().getTempo() < 195);
		// A long press resets the tempo to 120, the value the + and - taps started from.
		App.longPress(view, slider, 0.5f, 0.25f);
		assertEquals(120, SongState.getSong().getTempo());
		assertTrue(shown().containsKey("120"));
	}

	@Test
	public void aPickedDrumkitIsLoadedShownCheckedAndKeptForTheNextStart() throws Exception {
		// The kick samples are kept so the change of kit can be seen on track 0.
		short[] kick = SongState.getSong().getTracks()[0].getSample().getSamples();
		App.tap(view, App.menu(view, 0));
		App.draw(view);
		App.tap(view, App.menu(view, 5));
		App.draw(view);
		assertEquals(6, view.getCurrentScreenId());

		CdlBaseButton jungle = view.getButton(3, 6);
		assertEquals("JUNGLE", jungle.getLabel());
		App.tap(view, jungle);
		assertEquals("jungle", SongState.getSamples().getName());
		assertFalse(Arrays.equals(kick, SongState.getSong().getTracks()[0].getSample().getSamples()));
		assertTrue(shown().containsKey("DRUMKIT IS jungle"));
		assertTrue(jungle.isChecked());
		assertFalse(view.getButton(0, 6).isChecked());

		// After the app is closed and started again, the kit picked must still be the one in use.
		App.controller.pause().stop().destroy();
		App.start();
		assertEquals("jungle", SongState.getSamples().getName());
	}
}
