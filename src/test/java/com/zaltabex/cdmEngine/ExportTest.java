/*
 * Exports a song to WAV and MIDI files and reads the bytes back to check headers, lengths, timing
 * and note counts. Each test restarts the engine on the accoustic kit and writes its own notes
 * into the current pattern before exporting. WAV output is checked at fixed header offsets and by
 * peak loudness per step window. MIDI output is checked either by a hand-written walker over the
 * chunks or through javax.sound.midi in noteOnTicks.
 */
package com.zaltabex.cdmEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SequenceEntry;
import com.zaltabex.cdmEngine.model.Song;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.model.export.MidiExporter;
import com.zaltabex.cdmEngine.model.export.WaveExporter;
import com.zaltabex.cdmEngine.player.AudioPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theWaveFileHoldsTheWholeSongWithItsNotes() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		Engine.oneNote(0, 0);
		File file = new File(folder.getRoot(), "song.wav");
		new WaveExporter(file, 10).export();

		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// The file must hold exactly the player's loop, loop start to loop end, as 16-bit mono
		// values.
		int length = AudioPlayer.getLoopEnd() - AudioPlayer.getLoopStart();
		assertEquals("RIFF", new String(wav.array(), 0, 4));
		assertEquals("WAVE", new String(wav.array(), 8, 4));
		// WAV header offsets: 20 format (1 is PCM), 22 channels, 24 sample rate, 34 bits per
		// sample, 40 data size in bytes.
		assertEquals(1, wav.getShort(20));
		assertEquals(1, wav.getShort(22));
		assertEquals(22050, wav.getInt(24));
		assertEquals(16, wav.getShort(34));
		assertEquals(length * 2, wav.getInt(40));
		assertEquals(44 + length * 2, wav.capacity());
		short[] pcm = new short[length];
		wav.position(44);
		wav.asShortBuffer().get(pcm);
		int step = (int) AudioPlayer.getStepFrameLength();
		assertTrue(Engine.peak(pcm, 0, step) > 1000);
		// Windows are one step long each, so this requires steps 16 to 24 to be fully silent.
		assertEquals(0, Engine.peak(pcm, 16 * step, 24 * step));
		// the pattern plays four times: its note comes back a pattern later
		assertTrue(Engine.peak(pcm, 32 * step, 33 * step) > 1000);
	}

	@Test
	public void theMidiFileHoldsTheNotesAndTempo() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		SongState.getSong().setTempo(100);
		Engine.oneNote(0, 0);
		// two notes on one step of track 1
		SongCommands.addNote(SongCommands.getCurrentPattern(), 1, 1, 0, new StepNote(0, 0.9f, false, false, 0, false));
		SongCommands.addNote(SongCommands.getCurrentPattern(), 1, 1, 0, new StepNote(2, 0.9f, false, false, 0, false));
		File file = new File(folder.getRoot(), "song.mid");
		new MidiExporter(file, 30).export();

		ByteBuffer mid = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		assertEquals("MThd", chunk(mid));
		// The MThd header is 6 bytes: format 1, track count, 240 ticks per quarter note.
		assertEquals(6, mid.getInt());
		assertEquals(1, mid.getShort());
		int tracks = mid.getShort();
		// File track t carries song track t - 1, so notes[1] counts song track 0.
		assertEquals(17, tracks);
		assertEquals(240, mid.getShort());
		int[] notes = new int[tracks];
		int tempo = 0;
		for (int t = 0; t < tracks; t++) {
			assertEquals("MTrk", chunk(mid));
			int end = mid.getInt() + mid.position();
			int status = 0;
			while (mid.position() < end) {
				// The delta is variable-length, seven bits a byte with the high bit on all but the
				// last: 0x81 0x00 gives 128.
				int delta = 0, b;
				do {
					b = mid.get() & 0xff;
					delta = (delta << 7) | (b & 0x7f);
				} while ((b & 0x80) != 0);
				// 240 * 64 ticks caps any gap between events at 64 quarter notes.
				assertTrue(delta <= 240 * 64);
				status = mid.get() & 0xff;
				if (status == 0xff) {
					int type = mid.get() & 0xff, len = mid.get() & 0xff;
					// Tempo meta events hold three bytes of microseconds per quarter; other meta
					// data is skipped by its length.
					if (type == 0x51) {
						tempo = ((mid.get() & 0xff) << 16) | ((mid.get() & 0xff) << 8) | (mid.get() & 0xff);
						len -= 3;
					}
					mid.position(mid.position() + len);
				} else if ((status & 0xf0) == 0xc0) {
					mid.get();
				} else {
					// Every event must repeat its status byte; a data byte in its place fails
					// here.
					assertTrue(Integer.toHexString(status), (status & 0xe0) == 0x80);
					mid.get();
					// A note-on of velocity 0 is read but not counted; a note off reads its
					// velocity below.
					if ((status & 0xf0) == 0x90 && mid.get() > 0) {
						notes[t]++;
					} else if ((status & 0xf0) == 0x80) {
						mid.get();
					}
				}
			}
			assertEquals(end, mid.position());
			assertEquals(0xff, status);
		}
		// 60,000,000 / 100 = 600,000 microseconds per quarter at tempo 100.
		assertEquals(600000, tempo);
		// the current pattern plays four times, then once more at the loop's end
		assertEquals(5, notes[1]);
		// Both notes on track 1's step count, so it has twice track 0's five.
		assertEquals(10, notes[2]);
	}

	@Test
	public void eachMidiNoteLandsOnItsStepsTick() throws Exception {
		Song song = Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		int[] steps = { 3, 7, 2, 5 };
		File file = new File(folder.getRoot(), "song.mid");
		for (int tempo : new int[] { 120, 133 }) {
			song.setTempo(tempo);
			SongCommands.getCurrentPattern().clearNotes();
			for (int t = 0; t < steps.length; t++) {
				SongCommands.addNote(SongCommands.getCurrentPattern(), t, steps[t] / 4, (steps[t] % 4) * 64,
						new StepNote(0, 0.9f, false, false, 0, false));
			}
			new MidiExporter(file, 30).export();
			for (int t = 0; t < steps.length; t++) {
				// 60 ticks a step; the 32-step pattern plays again every 1920 ticks
				List<Long> ticks = noteOnTicks(file, t + 1);
				// Ticks must not depend on tempo: step 7 lands on tick 420 at both 120 and 133.
				assertEquals("tempo " + tempo, steps[t] * 60L, (long) ticks.get(0));
				for (long tick : ticks) {
					assertEquals("tempo " + tempo, steps[t] * 60, tick % 1920);
				}
			}
		}
		// a sequenced song: the note's pattern, nine empty ones (320 steps), the note's pattern again
		((Pattern) song.getPatterns().get(1)).clearNotes();
		song.getSequence().clear();
		for (int i = 0; i <= 10; i++) {
			// Entries 0 and 10 play pattern 0; entries 1 to 9 play the emptied pattern 1.
			song.getSequence().add(new SequenceEntry(i % 10 == 0 ? 0 : 1, 1));
		}
		song.setSequenced(true);
		Engine.oneNote(0, 0);
		new MidiExporter(file, 30).export();
		// The second note-on comes ten 32-step patterns in: 10 * 1920 = 19200 ticks.
		assertEquals(19200L, (long) noteOnTicks(file, 1).get(1));
	}

	@Test
	public void aTrackOfFlamsExportsAndAFailedWriteReturnsNothingWritten() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		// twelve flams of seven hits each, the pattern played five times: 420 notes on track 0
		SongCommands.getCurrentPattern().clearNotes();
		for (int step = 0; step < 12; step++) {
			SongCommands.addNote(SongCommands.getCurrentPattern(), 0, step / 4, step % 4 * 64, new StepNote(0, 0.9f, false, true, 0, false));
		}
		File file = new File(folder.getRoot(), "song.mid");
		int written = new MidiExporter(file, 30).export();
		// export returns the number of bytes written, which must equal the file's length.
		assertEquals(file.length(), written);
		assertEquals(420, noteOnTicks(file, 1).size());

		// The folder none does not exist, so the write fails and export is expected to return 0.
		assertEquals(0, new MidiExporter(new File(folder.getRoot(), "none/song.mid"), 30).export());
	}

	private static List<Long> noteOnTicks(File file, int track) throws Exception {
		List<Long> ticks = new ArrayList<>();
		Track events = MidiSystem.getSequence(file).getTracks()[track];
		for (int i = 0; i < events.size(); i++) {
			MidiEvent e = events.get(i);
			// Note-ons of velocity 0 act as note offs and are left out.
			if (e.getMessage() instanceof ShortMessage && ((ShortMessage) e.getMessage()).getCommand() == ShortMessage.NOTE_ON
					&& ((ShortMessage) e.getMessage()).getData2() > 0) {
				ticks.add(e.getTick());
			}
		}
		return ticks;
	}

	private static String chunk(ByteBuffer b) {
		byte[] id = new byte[4];
		b.get(id);
		return new String(id);
	}
}
