/*
 * Covers menu actions and sessions that survive a restart. Sessions end through
 * App.controller.pause().stop().destroy(), and a new App.start must bring back the edited song. A
 * saved song whose eight patterns hold no notes is the exception and is replaced by a new one. In
 * the free build, the help item opens a web page and exit and back both ask before finishing. The
 * load, save and export items show an upgrade dialog instead of starting anything.
 */
package com.zaltabex.mpcdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zaltabex.cdmEngine.Engine;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.mpcdl.activities.MpcdlMainActivity;
import com.zaltabex.mpcdl.view.MpcMainView;
import com.zaltabex.mpcdl.view2.ShadedPad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	/**
	 * Opens the menu with button 0 and draws the view.
	 */
	private static void openMenu(MpcMainView view) {
		App.tap(view, App.menu(view, 0));
		App.draw(view);
	}

	@Test
	public void helpOpensTheHelpPageAndExitAsksBeforeQuitting() throws Exception {
		MpcdlMainActivity activity = App.startAndResume();
		MpcMainView view = activity.getMpcView();

		openMenu(view);
		App.tap(view, App.menu(view, 8));
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		// The help item starts an ACTION_VIEW intent on the urlHelp string.
		assertEquals(activity.getString(R.string.urlHelp), help.getDataString());

		// HELP leaves the menu open
		App.tap(view, App.menu(view, 9));
		AlertDialog quit = App.dialog();
		assertTrue(quit.isShowing());
		App.click(quit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		AlertDialog back = App.dialog();
		// Back raises a new dialog, distinct from the one the exit item showed.
		assertNotEquals(quit, back);
		App.click(back, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadSaveAndExportShowTheUpgradeDialogInTheFreeBuild() throws Exception {
		MpcdlMainActivity activity = App.startAndResume();
		MpcMainView view = activity.getMpcView();
		// Items 3, 4 and 6 are tried in turn, and the menu is opened anew for each.
		for (int id : new int[] { 3, 4, 6 }) {
			openMenu(view);
			App.tap(view, App.menu(view, id));
			AlertDialog upgrade = App.dialog();
			assertTrue(upgrade.isShowing());
			assertEquals(activity.getString(R.string.mpcdl_name_free), shadowOf(upgrade).getTitle().toString());
			App.click(upgrade, DialogInterface.BUTTON_NEUTRAL);
			// After the dialog is dismissed, no activity may have been started.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void theSessionComesBackAtTheNextStart() throws Exception {
		App.start();
		SongCommands.setTempo(133);
		SongState.setSampleRate(44100);
		SongState.getSong().setNbChannels(2);
		Pattern pattern = SongState.getSong().getPatternAt(2);
		pattern.clearNotes();
		// Pattern 2 gets a single note on track 5, measure 3, tick 64, at velocity 0.8.
		pattern.addNote(5, 3, 64, new StepNote(0, 0.8f, false, false, 0, false));
		// a loop note, as RAND makes them, has no velocity of its own
		SongState.getSong().getPatternAt(3).clearNotes();
		// A velocity of 0 with the loop flag set checks that a loop note survives the round trip
		// with its flag.
		SongState.getSong().getPatternAt(3).addNote(6, 1, 0, new StepNote(0, 0, true, false, 0, false));
		// Ending the activity this way is what saves the session that the next start restores.
		App.controller.pause().stop().destroy();

		MpcMainView view = App.startAndResume().getMpcView();
		assertEquals(133, SongState.getSong().getTempo());
		assertEquals(44100, SongState.getSampleRate());
		assertEquals(2, SongState.getSong().getNbChannels());
		assertEquals("accoustic", SongState.getSamples().getName());
		pattern = SongState.getSong().getPatternAt(2);
		assertEquals(1, pattern.getNotes().size());
		assertEquals(0.8f, pattern.findNote(3, 64, 5).getVelocity(), 1e-6);
		assertEquals(1, Engine.noteCount(pattern, 5));
		assertTrue(SongState.getSong().getPatternAt(3).findNote(1, 0, 6).isLoop());

		// the new SYNTH1 screen lights one step of its 8 columns, not all its pads
		App.draw(view);
		// Menu button 52 opens the SYNTH1 screen, screen 2, whose 64 pads are counted below.
		App.tap(view, App.menu(view, 52));
		App.draw(view);
		int lit = 0;
		for (int i = 0; i < 64; i++) {
			lit += ((ShadedPad) view.getButton(i, 2)).getColorIndex() == 1 ? 1 : 0;
		}
		// Exactly 8 pads, one per column, may show colour index 1.
		assertEquals(8, lit);
	}

	@Test
	public void aSessionWhoseCurrentPatternIsEmptyComesBackWholeAndOneWithoutNotesDoesNot() throws Exception {
		App.start();
		Pattern edited = SongState.getSong().getPatternAt(0);
		// Pattern 0 loses track 0's notes but keeps the rest, so the session still has notes.
		edited.clearTrack(0);
		int notes = edited.getNotes().size();
		for (int i = 0; i < 8; i++) {
			SongState.getSong().getTracks()[i].setMuted(true);
		}
		// Pattern 1 is selected, which the current pattern must be again after the restart.
		SongCommands.setSelectedPatternIndex(1);
		App.controller.pause().stop().destroy();

		App.startAndResume();
		assertTrue(SongState.getSong().getTracks()[0].isMuted());
		assertEquals(1, SongCommands.getCurrentPattern().getIndex());
		// The edited pattern 0 comes back with the same note count and still nothing on track 0.
		assertEquals(notes, SongState.getSong().getPatternAt(0).getNotes().size());
		assertEquals(0, Engine.noteCount(SongState.getSong().getPatternAt(0), 0));

		// a saved song with no notes in its eight patterns is replaced by a new song
		for (int i = 0; i < 8; i++) {
			SongState.getSong().getPatternAt(i).clearNotes();
		}
		App.controller.pause().stop().destroy();
		App.startAndResume();
		assertFalse(SongState.getSong().getTracks()[0].isMuted());
		// The new song has track 0 unmuted again and 4 notes on track 0 of pattern 0.
		assertEquals(4, Engine.noteCount(SongState.getSong().getPatternAt(0), 0));
	}
}
