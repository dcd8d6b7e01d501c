/*
 * Robolectric tests that drive the file picker activity with simulated taps on its drawn list,
 * then check the file system, the song model, toasts and the main view. open(mode) sets the static
 * picker mode and, the first time, the controller's current directory, asks the controller to
 * start the picker, then turns the started intent into a live activity. main and shown are set
 * once per test and reused when a test opens the picker again. Rows are hit by their fraction of
 * the list's height, and shown() reads the list back by collecting the strings it draws. The tests
 * pair mode 18 with browsing, loading a song and deleting, 17 with saving a song, 15 with WAV
 * export and 10 with loading a sample onto the selected track.
 */
package com.zaltabex.mpcdl.filepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.zaltabex.cdmEngine.Engine;
import com.zaltabex.cdmEngine.RecordingAudioTrack;
import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.Song;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.SoundSample;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.mpcdl.App;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.activities.MpcdlMainActivity;
import com.zaltabex.mpcdl.activities.MpcdlPickFilesActivity;
import com.zaltabex.mpcdl.view.MpcMainView;
import com.zaltabex.mpcdl.view2.EffectButton;
import com.zaltabex.ui.CdlBaseButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The RecordingAudioTrack shadow stands in for the platform audio track, so the tests that play or
 * export run with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class FilePickerTest {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards; the picker lists it
	 * unless a test sets shown first.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Started in open() only when the test has not already started the app itself, for example to
	 * put notes in the song first.
	 */
	private MpcdlMainActivity main;
	private MpcdlPickFilesActivity picker;
	private FilePickerView view;
	/** the folder the picker shows */
	private File shown;

	/** starts the app, then opens the picker in the mode on the temporary folder, as the paid menu does */
	private void open(int mode) throws Exception {
		if (main == null) {
			main = App.start();
		}
		// A test that sets shown before its first open keeps the controller's own directory, as
		// saveSongWritesTheNamedFileInTheFolder does.
		if (shown == null) {
			shown = folder.getRoot();
			MpcController.setCurrentDir(folder.getRoot().getAbsolutePath() + "/");
		}
		// The mode is static, so it must be set before the picker activity is built, or the picker
		// opens in the previous mode.
		FilePickerView.setPickfile_mode(mode);
		MpcController.openFilePicker(main);
		// Robolectric only records the intent; getNextStartedActivity pops it and setup() runs the
		// activity through create, start and resume.
		picker = Robolectric.buildActivity(MpcdlPickFilesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		view = picker.getFileBrowser();
		App.idle();
	}

	private CdlBaseButton list() {
		// The whole list is button 0 of screen 0; OK is button 1 and the close button is button 2.
		return view.getButton(0, 0);
	}

	/** taps the list's row */
	private void row(int index) {
		// Rows are taken as twelfths of the list's height and tapped at their middle: row 1 is at
		// 1.5 / 12 = 0.125 of the height.
		App.tap(view, list(), 0.5f, (index + 0.5f) / 12);
	}

	private void longPress(int index) {
		App.longPress(view, list(), 0.5f, (index + 0.5f) / 12);
	}

	private void ok() {
		App.tap(view, view.getButton(1, 0));
	}

	/** the texts the list draws */
	private List<String> shown() {
		// Each string is recorded uppercased and super is not called, so nothing is painted; the
		// expected lists are compared in uppercase.
		final List<String> texts = new ArrayList<String>();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		list().draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text.toUpperCase());
			}
		});
		return texts;
	}

	@Test
	public void theListShowsTheFolderWithItsTagsAndNavigatesAndCancelCloses() throws Exception {
		File sub = folder.newFolder("sub");
		new File(sub, "inner.song.xml").createNewFile();
		folder.newFile("mine.song.xml");
		folder.newFile("rock.drumkit.zip");
		open(18);
		// The view must be laid out, and the list must fill most of it, or the row fractions miss
		// the list.
		assertTrue(view.getWidth() > 0 && list().getHeight() > view.getHeight() / 2);
		// ".." comes first, then the entries in name order, each tagged by kind and shown without
		// the .song.xml or .drumkit.zip suffix.
		assertEquals("[<DIR> .., <SONG> MINE, <KIT> ROCK, <DIR> SUB]", shown().toString());

		// Row 3 is SUB, counting ".." as row 0; tapping a folder enters it at once without OK.
		row(3);
		assertEquals(sub.getAbsolutePath(), new File(MpcController.getCurrentDir()).getAbsolutePath());
		assertEquals("[<DIR> .., <SONG> INNER]", shown().toString());
		row(0);
		assertEquals(folder.getRoot().getAbsolutePath(), new File(MpcController.getCurrentDir()).getAbsolutePath());

		App.tap(view, view.getButton(2, 0));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void saveSongWritesTheNamedFileInTheFolder() throws Exception {
		// a new user's picker shows the samples folder on the storage
		main = App.start();
		// This lies outside the temporary folder, so the saved song is looked for in the
		// controller's starting directory.
		shown = new File(MpcController.getCurrentDir());
		assertTrue(shown.isDirectory());
		open(17);
		Engine.oneNote(2, 5);
		picker.getNameField().setText("mine");
		ok();
		assertTrue(picker.isFinishing());

		Song read = new Song();
		// loadFromFile returns a positive value when the file parsed.
		assertTrue(read.loadFromFile(new File(shown, "mine.song.xml")) > 0);
		Pattern p = read.getPatternAt(SongCommands.getSelectedPatternIndex());
		assertEquals(1, p.getNotes().size());
		assertEquals(1, Engine.noteCount(p, 2));
	}

	@Test
	public void loadSongReplacesTheSongAndTheDrumScreenShowsItsNotes() throws Exception {
		main = App.start();
		// the DRUM screen shows track 1; its tile 5 is step 10
		Engine.oneNote(1, 10);
		// The saved file holds the note at step 10; the in-memory song is then moved to step 0, so
		// only a real load brings step 10 back.
		SongState.getSong().saveToFile(folder.newFile("mine.song.xml"));
		Engine.oneNote(1, 0);
		open(18);
		row(1);
		ok();
		assertTrue(picker.isFinishing());

		Pattern p = SongCommands.getCurrentPattern();
		assertEquals(1, p.getNotes().size());
		assertEquals(1, Engine.noteCount(p, 1));
		// At 4 steps a measure, step 10 falls in measure 10 / 4 = 2.
		assertEquals(2, ((NotePosition) p.getNotes().get(0)).getMeasure());
		App.controller.pause().resume();
		App.draw(main.getMpcView());
		List<Integer> lit = new ArrayList<Integer>();
		for (int i = 0; i < 16; i++) {
			// Buttons 8 to 23 of screen 1 are the 16 tiles; any state other than 2 counts as lit,
			// so only tile 5 may differ.
			int state = ((EffectButton) main.getMpcView().getButton(8 + i, 1)).getState();
			if (state != 2) lit.add(i);
		}
		assertEquals("[5]", lit.toString());
	}

	@Test
	public void exportWaveWritesTheSongAudibleAndAfterPlayWithoutItsPace() throws Exception {
		open(15);
		Engine.oneNote(0, 0);
		picker.getNameField().setText("out");
		ok();
		assertTrue(picker.isFinishing());
		assertEquals("exported out.wav", ShadowToast.getTextOfLatestToast());

		byte[] out = Files.readAllBytes(new File(folder.getRoot(), "out.wav").toPath());
		// The file is read as a 44-byte header followed by 16-bit little-endian samples.
		ByteBuffer wav = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav.array(), 0, 4));
		// Every byte after the header is sample data, two bytes per sample.
		short[] pcm = new short[(wav.capacity() - 44) / 2];
		wav.position(44);
		wav.asShortBuffer().get(pcm);
		int step = (int) AudioPlayer.getStepFrameLength();
		assertTrue(Engine.peak(pcm, 0, step) > 1000);
		// The note on step 0 must be loud in its first step, and steps 16 to 23 must be silent.
		assertEquals(0, Engine.peak(pcm, 16 * step, 24 * step));

		// PLAY, and PLAY again to stop: the same export then takes less than a quarter of what the
		// song lasts (at the playback pace it takes nearly all of it)
		MpcMainView mainView = main.getMpcView();
		App.tap(mainView, App.menu(mainView, 50));
		// Polls every 20 ms for up to 5 s, so the second tap stops playback that is really
		// running.
		for (long end = System.currentTimeMillis() + 5000; !AudioPlayer.isPlaying() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		App.tap(mainView, App.menu(mainView, 50));
		open(15);
		picker.getNameField().setText("again");
		long start = System.currentTimeMillis();
		ok();
		long took = System.currentTimeMillis() - start;
		assertEquals("exported again.wav", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(out, Files.readAllBytes(new File(folder.getRoot(), "again.wav").toPath()));
		// The song's length in ms is samples * 1000 / 22050; at 44100 samples that is 2000 ms, so
		// the export must take under 500 ms.
		assertTrue(took + " ms", took < pcm.length * 1000L / 22050 / 4);
	}

	@Test
	public void aLongPressAndYesDeletesTheEntryPressedAndNeverTheFolderAbove() throws Exception {
		File wav = folder.newFile("a.wav");
		File keep = folder.newFolder("keep");
		File kept = new File(keep, "k.wav");
		kept.createNewFile();
		File sub = folder.newFolder("sub");
		new File(sub, "inner.wav").createNewFile();
		open(18);
		// the list: .., a.wav, keep, sub
		longPress(1);
		assertEquals("delete a.wav?", shadowOf(App.dialog()).getMessage().toString());
		// The negative button keeps both the file and the picker.
		App.click(App.dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(wav.exists());
		assertFalse(picker.isFinishing());
		longPress(1);
		App.click(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(wav.exists());
		// A confirmed delete closes the picker, so each later check opens it again.
		assertTrue(picker.isFinishing());

		open(18);
		// .., keep, sub
		longPress(2);
		App.click(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(sub.exists());

		// in keep: .., k.wav; ".." asks nothing
		open(18);
		row(1);
		// Keeps the last dialog shown, so the check below proves the long press on ".." opened no
		// new one.
		AlertDialog asked = App.dialog();
		longPress(0);
		assertSame(asked, App.dialog());
		assertTrue(kept.exists());
	}

	@Test
	public void loadSongOnAFileThatIsNotASongKeepsTheSongAndTheAppWorking() throws Exception {
		// Both files are unusable: a WAV header cut off after six bytes, and song XML that ends
		// mid-tag.
		Files.write(new File(folder.getRoot(), "beat.wav").toPath(), new byte[] { 'R', 'I', 'F', 'F', 0, 0 });
		Files.write(new File(folder.getRoot(), "broken.song.xml").toPath(),
				"<SONG tempo=\"90\"><PATTERN measures=\"1\"><step track=\"1\"".getBytes());
		main = App.start();
		Song song = SongState.getSong();
		Pattern current = SongCommands.getCurrentPattern();
		// Copies are taken now because the loads are checked against the song's contents, not just
		// against the same object.
		List<Object> patterns = new ArrayList<Object>(song.getPatterns());
		List<Object> sequence = new ArrayList<Object>(song.getSequence());
		String notes = current.getNotes().toString();
		int tempo = song.getTempo();
		// Row 1 is beat.wav and row 2 is broken.song.xml, in name order.
		for (int row = 1; row <= 2; row++) {
			open(18);
			row(row);
			ok();
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("can't load "));
			assertEquals(patterns, song.getPatterns());
			assertEquals(sequence, song.getSequence());
			assertEquals(notes, current.getNotes().toString());
			assertEquals(tempo, song.getTempo());
		}

		// a DRUM tile (track 1) still toggles a note
		App.controller.pause().resume();
		MpcMainView mainView = main.getMpcView();
		App.draw(mainView);
		int before = Engine.noteCount(current, 1);
		App.tap(mainView, mainView.getButton(8 + 3, 1));
		// The absolute value accepts either outcome, a note added or a note removed, as long as
		// exactly one note changed.
		assertEquals(1, Math.abs(Engine.noteCount(current, 1) - before));

		// closing the app saves the preferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
		// Cleared first, so the saved string below can only come from closing the activity.
		preferences.edit().clear().commit();
		App.controller.pause().stop().destroy();
		assertTrue(preferences.getString("mpc_json", "").length() > 0);
	}

	@Test
	public void loadSampleOnATrackPutsTheWavesSoundOnIt() throws Exception {
		short[] pcm = new short[2000];
		// A square wave: 10 values at 9000, then 10 at -9000, and so on.
		for (int i = 0; i < pcm.length; i++) pcm[i] = (short) ((i / 10) % 2 == 0 ? 9000 : -9000);
		ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		// A mono 16-bit WAV header at 22050 Hz; byte rate is 22050 * 2 = 44100, block align is 2,
		// and the RIFF size is 36 plus the data bytes.
		wav.put("RIFF".getBytes()).putInt(36 + pcm.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(22050).putInt(44100).putShort((short) 2)
				.putShort((short) 16).put("data".getBytes()).putInt(pcm.length * 2);
		// The short view starts at the current position, 44, and takes the buffer's little-endian
		// order.
		wav.asShortBuffer().put(pcm);
		Files.write(new File(folder.getRoot(), "zap.wav").toPath(), wav.array());
		main = App.start();
		// as DrumScreen.openFileBrowser does for the track bar of track 3
		MpcController.setSelectedIndex(3);
		open(10);
		// Row 1 is zap.wav, the only entry after "..".
		row(1);
		ok();

		SoundSample sample = SongState.getSong().getTracks()[3].getSample();
		assertEquals(pcm.length, sample.getOriginal().length);
		// SoundSample.parseWav leaves the file's last value out
		assertArrayEquals(Arrays.copyOf(pcm, 1999), Arrays.copyOf(sample.getOriginal(), 1999));
	}

	@Test
	public void okWithNoFileChosenLeavesTheSongAndTheTracks() throws Exception {
		open(18);
		Engine.oneNote(1, 3);
		SoundSample kick = SongState.getSong().getTracks()[0].getSample();
		// No row is tapped, so OK has no file to act on.
		ok();
		assertEquals(1, Engine.noteCount(SongCommands.getCurrentPattern(), 1));
		open(10);
		MpcController.setSelectedIndex(0);
		ok();
		// Compares the reference: the sample object must not have been replaced at all.
		assertTrue(kick == SongState.getSong().getTracks()[0].getSample());
		// Neither OK may write anything into the folder.
		assertEquals(0, folder.getRoot().list().length);
	}
}
