/*
 * Checks song persistence: one test edits a pattern note, tempo, sequence, the selected pattern
 * and every parameter group of track 4, saves to a temporary folder, and reads each value back
 * after loadFromFile. The other checks that a save that cannot complete returns -1 and leaves the
 * file's earlier bytes as they were. saveToFile returns 1 on success here and loadFromFile returns
 * 32 for this song.
 */
package com.zaltabex.cdmEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SequenceEntry;
import com.zaltabex.cdmEngine.model.Song;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.model.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aSavedSongLoadsBackWithItsNotesTempoSequenceAndTracks() throws Exception {
		Song song = Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		Pattern p3 = song.getPatternAt(3);
		p3.clearNotes();
		// Track 2, measure 1, tick 128, carrying pitch 5, velocity 0.7, flam set, scale degree 3
		// and scale enabled: StepNote's first, second, fourth, fifth and sixth arguments, as the
		// assertions below read them back.
		p3.addNote(2, 1, 128, new StepNote(5, 0.7f, false, true, 3, true));
		song.setTempo(97);
		song.setSequenced(true);
		song.getSequence().clear();
		song.getSequence().add(new SequenceEntry(3, 1));
		song.getSequence().add(new SequenceEntry(1, 1));
		Track t4 = song.getTracks()[4];
		t4.setPitch(-3);
		t4.setVolume(0.4f);
		t4.setPano(0.25f);
		t4.setMuted(true);
		t4.getDelayParams().setEnabled(true);
		t4.getDelayParams().setTime(0.6f);
		t4.getDelayParams().setFeedback(0.3f);
		t4.getDelayParams().setRepeat(0.1f);
		t4.getFilterParams().setMode(20);
		t4.getFilterParams().setCutoff(0.45f);
		t4.getFlangerParams().setDepth(0.11f);
		t4.getFlangerParams().setPhase(0.22f);
		t4.getFlangerParams().setLength(0.33f);
		// The selected pattern index is stored with the song and must come back as 3 after
		// loading.
		SongCommands.setSelectedPatternIndex(3);
		File file = new File(folder.getRoot(), "mine.song.xml");
		assertEquals(1, song.saveToFile(file));

		// The engine is started again before loading, so the checks below read what loadFromFile
		// sets.
		Song loaded = Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		assertEquals(32, loaded.loadFromFile(file));

		assertEquals(97, loaded.getTempo());
		assertTrue(loaded.isSequenced());
		List<SequenceEntry> sequence = loaded.getSequence();
		assertEquals(2, sequence.size());
		assertEquals(3, sequence.get(0).getPatternIndex());
		assertEquals(1, sequence.get(1).getPatternIndex());
		assertEquals(3, SongCommands.getSelectedPatternIndex());
		List<NotePosition> notes = loaded.getPatternAt(3).getNotes();
		assertEquals(1, notes.size());
		NotePosition note = notes.get(0);
		assertEquals(2, note.getTrack());
		assertEquals(1, note.getMeasure());
		assertEquals(128, note.getTick());
		assertEquals(5, note.getParams().getPitch());
		assertEquals(0.7f, note.getParams().getVelocity(), 1e-6);
		assertTrue(note.getParams().isFlam());
		assertEquals(3, note.getParams().getScaleDegree());
		assertTrue(note.getParams().isScaleEnabled());

		Track l4 = loaded.getTracks()[4];
		assertEquals(-3, l4.getPitch());
		assertEquals(0.4f, l4.getVolume(), 1e-6);
		assertEquals(0.25f, l4.getPano(), 1e-6);
		assertTrue(l4.isMuted());
		assertTrue(l4.getDelayParams().isEnabled());
		assertEquals(0.6f, l4.getDelayParams().getTime(), 1e-6);
		assertEquals(0.3f, l4.getDelayParams().getFeedback(), 1e-6);
		assertEquals(0.1f, l4.getDelayParams().getRepeat(), 1e-6);
		assertEquals(20, l4.getFilterParams().getMode());
		assertEquals(0.45f, l4.getFilterParams().getCutoff(), 1e-6);
		// The values given through setPhase and setLength are read back through getRelease and
		// getAttack.
		assertEquals(0.11f, l4.getFlangerParams().getDepth(), 1e-6);
		assertEquals(0.22f, l4.getFlangerParams().getRelease(), 1e-6);
		assertEquals(0.33f, l4.getFlangerParams().getAttack(), 1e-6);
		// The config name was never set in this test; it is expected to be "Close" after loading.
		assertEquals("Close", l4.getConfig().getName());
	}

	@Test
	public void aSongThatCannotBeWrittenLeavesItsFileAndReportsTheFailure() throws Exception {
		Song song = Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		File file = new File(folder.getRoot(), "mine.song.xml");
		// A first save that succeeds gives the bytes the failed save must not disturb.
		assertEquals(1, song.saveToFile(file));
		byte[] saved = Files.readAllBytes(file.toPath());
		// with no selected track the song cannot be written
		SongState.setSelectedTrack(null);
		// Changing the tempo means a save that did write would produce different bytes, so the
		// comparison below can tell.
		song.setTempo(97);
		assertEquals(-1, song.saveToFile(file));
		assertArrayEquals(saved, Files.readAllBytes(file.toPath()));
	}
}
