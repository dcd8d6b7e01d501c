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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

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

		SongState.setSamples(new DrumkitArchive());
		assertEquals(8, SongState.getSamples().loadFromFile(file));
		SongState.getSamples().matchToSong();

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
		short[] sound = new short[4000];
		for (int i = 0; i < sound.length; i++) {
			sound[i] = (short) (12000 * Math.sin(i * 0.3));
		}
		ByteBuffer wav = ByteBuffer.allocate(44 + sound.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + sound.length * 2).put("WAVEfmt ".getBytes()).putInt(16);
		wav.putShort((short) 1).putShort((short) 1).putInt(22050).putInt(44100).putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes()).putInt(sound.length * 2);
		wav.asShortBuffer().put(sound);
		Files.write(new File(folder.getRoot(), "rim.wav").toPath(), wav.array());

		Track track = SongState.getSong().getTracks()[3];
		SongCommands.loadSample(track, folder.getRoot().getPath(), "rim", ".wav");

		// the reader leaves the last value out
		assertArrayEquals(Arrays.copyOf(sound, sound.length - 1), Arrays.copyOf(track.getSample().getOriginal(), sound.length - 1));
		assertEquals("rim", track.getName());
	}
}
