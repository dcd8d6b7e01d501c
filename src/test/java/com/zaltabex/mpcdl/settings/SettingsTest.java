/*
 * Drives the settings screen end to end under Robolectric: each test reaches it from the main
 * activity through openSettings, taps pads by index on the settings view, then checks what
 * follows. The checks cover engine state, drawn pixels, dialogs, files on storage and started
 * intents. openSettings sets the fields settings and view, which pad and color read, so every test
 * calls it first.
 */
package com.zaltabex.mpcdl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.zaltabex.cdmEngine.model.CdmUtils;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.mpcdl.App;
import com.zaltabex.mpcdl.R;
import com.zaltabex.mpcdl.activities.MpcSettingActivity;
import com.zaltabex.mpcdl.activities.MpcdlMainActivity;
import com.zaltabex.mpcdl.view.MpcSettingsView;
import com.zaltabex.ui.CdlBaseButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private MpcSettingActivity settings;
	private MpcSettingsView view;

	/** starts the app, opens the menu, taps SETTINGS and follows the started intent */
	private void openSettings() throws Exception {
		MpcdlMainActivity main = App.start();
		App.tap(main.getMpcView(), App.menu(main.getMpcView(), 0));
		// Robolectric does not launch the activity itself; the main activity's shadow only records
		// the intent, which is then built and set up by hand.
		App.tap(main.getMpcView(), App.menu(main.getMpcView(), 7));
		Intent intent = shadowOf(main).getNextStartedActivity();
		settings = Robolectric.buildActivity(MpcSettingActivity.class, intent).setup().get();
		// The settings view is taken as the first child of the first child of the content frame,
		// so a change to that layout makes this cast fail.
		view = (MpcSettingsView) ((ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		App.draw(view);
	}

	/**
	 * Looks up a settings pad by id, with the second argument held at 0 for every pad these tests
	 * touch.
	 */
	private CdlBaseButton pad(int id) {
		return view.getButton(id, 0);
	}

	/**
	 * Reads one pixel 5 px right of and 5 px below the pad's top-left corner, taken as the colour
	 * the pad is filled with.
	 */
	private int color(Bitmap screen, int id) {
		return screen.getPixel(pad(id).getLeft() + 5, pad(id).getTop() + 5);
	}

	@Test
	public void ratePadsAndChannelPadsApplyShowCheckedAndAreKeptAtTheNextStart() throws Exception {
		openSettings();
		// Pads 0, 1 and 2 pick these rates in order, so the last one tapped leaves 11025, the
		// value later expected after the restart.
		int[] rates = {44100, 22050, 11025};
		for (int i = 0; i < 3; i++) {
			App.tap(view, pad(i));
			assertEquals(rates[i], SongState.getSampleRate());
		}
		// Pad 3 gives one channel and pad 4 gives two; pad 4 is tapped last, so stereo is the
		// choice that must survive.
		App.tap(view, pad(3));
		assertEquals(1, SongState.getSong().getNbChannels());
		App.tap(view, pad(4));
		assertEquals(2, SongState.getSong().getNbChannels());
		// A tap highlights a pad only for a moment, so a second of looper time lets that pass and
		// the drawn colours show just the checked state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Bitmap screen = App.draw(view);
		// The unchecked pads 0, 1 and 3 share one colour, while the checked pads 2 (11025) and 4
		// (stereo) share another.
		assertEquals(color(screen, 0), color(screen, 1));
		assertNotEquals(color(screen, 0), color(screen, 2));
		assertEquals(color(screen, 2), color(screen, 4));
		assertEquals(color(screen, 0), color(screen, 3));

		App.controller.pause().stop().destroy();
		// The rate in memory is changed before the restart, so reading 11025 afterwards shows the
		// start restores the saved choice rather than keeping the live value.
		SongState.setSampleRate(22050);
		App.start();
		assertEquals(11025, SongState.getSampleRate());
		assertEquals(2, SongState.getSong().getNbChannels());
	}

	@Test
	public void resetDatasAsksThenNoKeepsAndYesErasesAndExits() throws Exception {
		openSettings();
		// One file of each kind is created in the app's folder, a library, a song and a kit, so
		// the erase can be checked file by file.
		File dir = new File(CdmUtils.getStoragePath(settings), "zaltabex");
		dir.mkdirs();
		String[] names = {"mpcLib.xml", "mpcSong.song.xml", "mpcKit.kit.zip"};
		for (String name : names) {
			assertTrue(new File(dir, name).createNewFile());
		}

		// Pad 5 asks for confirmation first; the negative answer must leave every file and keep
		// the activity open.
		App.tap(view, pad(5));
		App.click(App.dialog(), AlertDialog.BUTTON_NEGATIVE);
		for (String name : names) {
			assertTrue(new File(dir, name).exists());
		}
		assertFalse(settings.isFinishing());

		App.tap(view, pad(5));
		assertEquals(settings.getString(R.string.confirm_erase_datas), shadowOf(App.dialog()).getMessage().toString());
		// A one-element array lets the anonymous manager below record the exit status.
		final int[] exitStatus = {-1};
		// checkExit records the status and throws, so a System.exit run by the positive answer
		// ends in the catch instead of ending the test run; checkPermission allows everything
		// else, including removing this manager again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			App.click(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so later tests run without it even if the click fails another
			// way.
			System.setSecurityManager(null);
		}
		// Exit status 0 was asked for, the three files are gone and the activity is finishing.
		assertEquals(0, exitStatus[0]);
		for (String name : names) {
			assertFalse(new File(dir, name).exists());
		}
		assertTrue(settings.isFinishing());
	}

	@Test
	public void shareItAndTheShareIconPadStartTheChooserWithTheAppLink() throws Exception {
		openSettings();
		Bitmap screen = App.draw(view);
		// The centre of pad 6 differs from the colour near its corner, which shows an icon is
		// drawn over its fill.
		int icon = screen.getPixel(pad(6).getBounds().centerX(), pad(6).getBounds().centerY());
		assertNotEquals(color(screen, 6), icon);

		// Pad 7 and pad 6 must each start a chooser wrapping a send intent that carries the app
		// link; each read of the next started activity takes that intent, so the second pass sees
		// only its own.
		for (int id : new int[] {7, 6}) {
			App.tap(view, pad(id));
			Intent chooser = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals(settings.getString(R.string.mpcdl_url), share.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void backReturnsToTheMainActivity() throws Exception {
		openSettings();
		// Pad 8 only finishes the settings activity and starts nothing, so the main activity is
		// reached by going back.
		App.tap(view, pad(8));
		assertTrue(settings.isFinishing());
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}
}
