/*
 * Checks the first launch and the pieces it draws on. It covers the resume dialog's title, the
 * "accoustic" kit with tracks 0 to 7 matched to their samples, and the default groove. It also
 * checks that the drum screen (id 1) is showing and drawn. Separate tests cover the beats
 * PatternGenerator makes for every pattern index and the error label after a failed kit load.
 * Another checks that ProgressDrawer draws only from the bounds it is given.
 */
package com.zaltabex.mpcdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zaltabex.cdmEngine.Engine;
import com.zaltabex.cdmEngine.generator.PatternGenerator;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.mpcdl.activities.MpcdlMainActivity;
import com.zaltabex.mpcdl.view.MpcMainView;
import com.zaltabex.mpcdl.view2.ProgressDrawer;
import com.zaltabex.ui.CdlBaseButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theAppLoadsTheKitAndTheDefaultGrooveThenShowsTheDrumScreen() throws Exception {
		MpcdlMainActivity activity = App.start();

		AlertDialog resume = App.dialog();
		assertTrue(resume.isShowing());
		assertTrue(shadowOf(resume).getTitle().toString().startsWith("Resume " + activity.getString(R.string.app_name_free)));

		assertEquals("accoustic", SongState.getSamples().getName());
		for (int i = 0; i < 8; i++) {
			// Track i must hold the kit's sample whose track id is i, for all 8 tracks.
			assertEquals(i, SongState.getSong().getTracks()[i].getSample().getTrackId());
		}
		Pattern groove = SongState.getSong().getPatternAt(0);
		// The default groove has a note on track 8 at measure 0, tick 128, and 7 notes on track 9.
		assertNotNull(groove.findNote(0, 128, 8));
		assertEquals(7, Engine.noteCount(groove, 9));

		MpcMainView view = activity.getMpcView();
		assertEquals(1, view.getCurrentScreenId());
		Bitmap screen = App.draw(view);
		CdlBaseButton play = App.menu(view, 50);
		// A pixel four pixels inside the play button and the kick button's centre must both be
		// drawn, not left black.
		assertNotEquals(Color.BLACK, screen.getPixel(play.getLeft() + 4, play.getTop() + 4));
		CdlBaseButton kick = view.getButton(0, 1);
		assertNotEquals(Color.BLACK, screen.getPixel(kick.getBounds().centerX(), kick.getBounds().centerY()));
	}

	@Test
	public void aNewSongsBeatsPutTheOffBeatsAndTheHatsAcrossThePattern() {
		// as the song makes its patterns: 32 steps, its 16 tracks, the pattern's index
		for (int index = 0; index < 8; index++) {
			Pattern p = new Pattern(index, 32, "ptrn");
			PatternGenerator.generateBeat(p, null, 16, index, true);
			// Every fourth step maps to a measure: step 12 gives measure 3, where track 1 needs a
			// note at tick 128 and track index + 1 one at tick 0 (for index 2, track 3).
			for (int step = 0; step < 32; step += 4) {
				assertNotNull("off-beat " + step, p.findNote(step / 4, 128, 1));
				assertNotNull("hat " + step, p.findNote(step / 4, 0, index + 1));
			}
		}
	}

	@Test
	public void aKitThatFailsToLoadShowsTheErrorLabel() throws Exception {
		MpcdlMainActivity activity = App.start();
		MpcMainView view = activity.getMpcView();
		Bitmap before = App.draw(view);

		// A drawable is not a kit, so the load fails and the error label is drawn.
		activity.readDrumkitFromRawName("drawable/icon");
		App.idle();

		Bitmap after = App.draw(view);
		int changed = 0;
		// The row eight pixels above the middle is compared across the central half of the width;
		// more than 20 changed pixels count as the label appearing.
		for (int x = view.getWidth() / 4; x < view.getWidth() * 3 / 4; x++) {
			if (before.getPixel(x, view.getHeight() / 2 - 8) != after.getPixel(x, view.getHeight() / 2 - 8)) {
				changed++;
			}
		}
		assertTrue(changed > 20);
	}

	@Test
	public void theProgressBoxIsDrawnInsideTheBoundsGiven() throws Exception {
		App.start();
		Bitmap top = Bitmap.createBitmap(400, 480, Bitmap.Config.ARGB_8888);
		Bitmap bottom = Bitmap.createBitmap(400, 480, Bitmap.Config.ARGB_8888);
		ProgressDrawer.drawProgress(new Canvas(top), 0, 0, 400, 240);
		ProgressDrawer.drawProgress(new Canvas(bottom), 0, 240, 400, 480);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 400; x++) {
				// The bottom box is the top box moved down by 240, so each of its pixels must
				// equal the top box's pixel 240 rows higher.
				assertEquals(top.getPixel(x, y), bottom.getPixel(x, y + 240));
			}
		}
	}
}
