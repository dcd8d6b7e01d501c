/*
 * Checks that a drum kit survives a save to a zip archive and a load back, and that single WAV
 * files load onto a track, with Robolectric supplying the app's raw resources. Each test first
 * resets the shared static engine state with Engine.start, then works on SongState's current
 * archive and song, so no test depends on another. Sounds are compared as 16-bit values from
 * getOriginal, trimmed where the loader is expected to drop the last value. The tone and wav
 * helpers build the inputs.
 */
package com.zaltabex.cdmEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaltabex.cdmEngine.drumkit.DrumkitArchive;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.SoundSample;
import com.zaltabex.cdmEngine.model.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DrumkitFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aSavedKitLoadsBackWithItsSounds() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "techno");
		List<SoundSample> saved = SongState.getSamples().getInstruments();
		File file = new File(folder.getRoot(), "mine.kit.zip");
		assertEquals(8, SongState.getSamples().saveToFile(file));
		// each sound's RIFF size counts the bytes after its first 8
		try (ZipFile zip = new ZipFile(file)) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				if (entry.getName().endsWith(".wav")) {
					byte[] sound = zip.getInputStream(entry).readAllBytes();
					// The entry name is the failure message, so a bad sound is named; a 1000-byte
					// sound must carry 992 in its size field.
					assertEquals(entry.getName(), sound.length - 8, ByteBuffer.wrap(sound).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
				}
			}
		}

		// Swapping in an empty archive means the labels and data checked below can only have come
		// from the file.
		SongState.setSamples(new DrumkitArchive());
		assertEquals(8, SongState.getSamples().loadFromFile(file));
		// The assertSame below checks that track i then holds loaded instrument i itself, not an
		// equal copy.
		SongState.getSamples().matchToSong();

		// The kit takes its name from the file name without the .kit.zip ending.
		assertEquals("mine", SongState.getSamples().getName());
		List<SoundSample> loaded = SongState.getSamples().getInstruments();
		for (int i = 0; i < 8; i++) {
			assertEquals(saved.get(i).getLabel(), loaded.get(i).getLabel());
			assertArrayEquals(saved.get(i).getOriginal(), loaded.get(i).getOriginal());
			assertSame(loaded.get(i), SongState.getSong().getTracks()[i].getSample());
		}
	}

	@Test
	public void aWaveFileLoadsOntoTheGivenTrack() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		short[] sound = tone(4000);
		Files.write(new File(folder.getRoot(), "rim.wav").toPath(), wav(sound));

		Track track = SongState.getSong().getTracks()[3];
		// Folder, base name and extension are passed apart; the base name also becomes the track's
		// name.
		SongCommands.loadSample(track, folder.getRoot().getPath(), "rim", ".wav");

		// the reader leaves the last value out
		assertArrayEquals(Arrays.copyOf(sound, sound.length - 1), Arrays.copyOf(track.getSample().getOriginal(), sound.length - 1));
		assertEquals("rim", track.getName());
	}

	/** 64000 bytes of a file or a kit's entry are read: 31978 values, the last left out */
	@Test
	public void soundsLongerThanTheReadBufferLoadFromTheirStart() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		// 70000 values make a 140044-byte file, past the 64000-byte limit, so only the first 31977
		// values can match.
		short[] sound = tone(70000);
		Files.write(new File(folder.getRoot(), "crash.wav").toPath(), wav(sound));
		Track track = SongState.getSong().getTracks()[3];
		SongCommands.loadSample(track, folder.getRoot().getPath(), "crash", ".wav");
		assertArrayEquals(Arrays.copyOf(sound, 31977), Arrays.copyOf(track.getSample().getOriginal(), 31977));

		File kit = new File(folder.getRoot(), "long.kit.zip");
		// One long and one short entry check that the limit also holds inside a zip and that the
		// entry after a cut one is still read whole.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kit))) {
			zip.putNextEntry(new ZipEntry("kick.wav"));
			zip.write(wav(sound));
			zip.putNextEntry(new ZipEntry("snare.wav"));
			zip.write(wav(tone(4000)));
		}
		assertEquals(2, SongState.getSamples().loadFromStream(new FileInputStream(kit)));
		List<SoundSample> loaded = SongState.getSamples().getInstruments();
		assertArrayEquals(Arrays.copyOf(sound, 31977), Arrays.copyOf(loaded.get(0).getOriginal(), 31977));
		// tone is deterministic, so rebuilding it gives the values that were written.
		assertArrayEquals(Arrays.copyOf(tone(4000), 3999), Arrays.copyOf(loaded.get(1).getOriginal(), 3999));
	}

	/**
	 * Amplitude 12000 stays inside the short range, so the cast never wraps.
	 */
	private static short[] tone(int length) {
		short[] sound = new short[length];
		for (int i = 0; i < sound.length; i++) {
			sound[i] = (short) (12000 * Math.sin(i * 0.3));
		}
		return sound;
	}

	/** a mono 16-bit 22050 Hz WAV file of the values */
	private static byte[] wav(short[] sound) {
		ByteBuffer wav = ByteBuffer.allocate(44 + sound.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the file length minus 8: 36 more header bytes plus the data.
		wav.put("RIFF".getBytes()).putInt(36 + sound.length * 2).put("WAVEfmt ".getBytes()).putInt(16);
		// Format 1 (PCM), one channel, 22050 Hz, byte rate 22050 * 2 = 44100, block align 2, 16
		// bits.
		wav.putShort((short) 1).putShort((short) 1).putInt(22050).putInt(44100).putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes()).putInt(sound.length * 2);
		// The short view starts at the current position, 44, and keeps little-endian order, so the
		// values follow the header.
		wav.asShortBuffer().put(sound);
		return wav.array();
	}
}
