package com.zaltabex.mpcdl.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zaltabex.cdmEngine.generator.Arpeggiator;
import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.Scale;
import com.zaltabex.cdmEngine.model.ScaleLibrary;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.player.effects.FilterEffect;
import com.zaltabex.cdmEngine.synth.SoundGenerator;
import com.zaltabex.mpcdl.App;
import com.zaltabex.mpcdl.view.MpcMainView;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.knob.KnobView;
import com.zaltabex.ui.list.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SYNTH1/SYNTH2 step editor (screen 2), its sound generator (3) and arpeggiator (4). */
@RunWith(RobolectricTestRunner.class)
public class SynthScreensTest {

	private MpcMainView view;

	@Before
	public void setUp() throws Exception {
		view = App.startAndResume().getMpcView();
	}

	/** opens SYNTH1 (52) or SYNTH2 (53), then the screen 2 button given (69 SND, 70 ARP) */
	private void open(int menuId, int button) {
		App.tap(view, App.menu(view, menuId));
		App.draw(view);
		App.tap(view, view.getButton(button, 2));
		App.draw(view);
	}

	/** the notes of the track at a step (4 steps of 64 ticks a measure) with that scale degree */
	private static int notes(Pattern p, int track, int step, int degree) {
		int count = 0;
		for (Object o : p.findNotes(step / 4, step % 4 * 64, track)) {
			if (((NotePosition) o).getParams().getScaleDegree() == degree) count++;
		}
		return count;
	}

	@Test
	public void theStepEditorTogglesNotesChoosesAndLoopsLockLevelsAndScales() throws Exception {
		App.tap(view, App.menu(view, 53));
		App.draw(view);
		assertEquals(2, view.getCurrentScreenId());
		Track track = SongState.getSelectedTrack();
		assertEquals(9, track.getIndex());
		Pattern p = SongCommands.getCurrentPattern();

		// pad 10: second row from the top (degree 6), third column (step 2 at level A)
		CdlBaseButton pad = view.getButton(10, 2);
		App.tap(view, pad);
		assertEquals(1, notes(p, 9, 2, 6));
		App.draw(view);
		App.tap(view, pad);
		assertEquals(0, notes(p, 9, 2, 6));

		App.tap(view, view.getButton(66, 2));
		assertEquals(2, SongCommands.getLockLevel());
		App.draw(view);
		App.tap(view, pad);
		assertEquals(1, notes(p, 9, 18, 6));

		App.longPress(view, view.getButton(65, 2), 0.5f, 0.5f);
		assertTrue(track.isLooped());
		assertEquals(8, track.getLoopStart());
		assertEquals(1, SongCommands.getLockLevel());
		App.draw(view);
		App.longPress(view, view.getButton(65, 2), 0.5f, 0.5f);
		assertFalse(track.isLooped());

		int scale = track.getScaleIndex();
		App.tap(view, view.getButton(68, 2));
		assertEquals(scale + 1, track.getScaleIndex());

		open(52, 69);
		assertEquals(3, view.getCurrentScreenId());
		assertEquals(8, SongState.getSelectedTrack().getIndex());
		open(52, 70);
		assertEquals(4, view.getCurrentScreenId());
	}

	private interface Value {
		float of(SoundGenerator g);
	}

	/** the middle band of the drawn wave view, clear of its two text rows */
	private int[] wave() {
		CdlBaseButton w = view.getButton(12, 3);
		Bitmap screen = App.draw(view);
		int[] pixels = new int[w.getWidth() * w.getHeight() / 4];
		screen.getPixels(pixels, 0, w.getWidth(), w.getLeft(), w.getTop() + w.getHeight() * 3 / 8, w.getWidth(), w.getHeight() / 4);
		return pixels;
	}

	@Test
	public void eachSoundGeneratorControlChangesTheSynthAndItsDrawnWave() throws Exception {
		// SYNTH2's filter is low-pass: its next choice keeps cutoff and resonance audible
		open(53, 69);
		Track track = SongState.getSelectedTrack();
		Value[] values = {
				g -> g.getEnvelopeAttack(), g -> g.getEnvelopeLgr(), g -> g.getOctave(), g -> g.getVolume(),
				g -> g.getFmMode(), g -> g.getDephase(), g -> g.getOctaveDetune(), g -> g.getDetune(),
				g -> g.getFilterType(), g -> g.getCutoff(), g -> g.getResonance(), g -> g.getVcoType() };
		for (int id = 0; id < 12; id++) {
			CdlBaseButton control = view.getButton(id, 3);
			// a knob: right half up, left half down, a drag up; a switch: the next choice
			float[] fx = control instanceof KnobView ? new float[] { 0.75f, 0.25f, -1 } : new float[] { 0.5f };
			for (int i = 0; i < fx.length; i++) {
				SoundGenerator g = track.getSample().getGenerator();
				float before = values[id].of(g);
				short[] samples = track.getSample().getSamples();
				int[] drawn = wave();
				if (fx[i] < 0) {
					App.drag(view, control, -60);
				} else {
					App.tap(view, control, fx[i], 0.5f);
				}
				float after = values[id].of(g);
				String what = control.getLabel() + " " + i;
				if (fx[i] == 0.25f) {
					assertTrue(what, after < before);
				} else {
					assertNotEquals(what, before, after, 0);
				}
				assertFalse(what, Arrays.equals(samples, track.getSample().getSamples()));
				assertFalse(what, Arrays.equals(drawn, wave()));
			}
		}
		// a long press sets the knob's centre
		App.longPress(view, view.getButton(1, 3), 0.5f, 0.5f);
		assertEquals(0.5f, track.getSample().getGenerator().getEnvelopeLgr(), 1e-6);
	}

	/** the first samples of a generator adding a second oscillator (fmMode 0) to the first */
	private static short[] added(int vcoType, int octave, float octaveDetune, float dephase) {
		SoundGenerator g = new SoundGenerator();
		g.setFmMode(0);
		g.setVcoType(vcoType);
		g.setOctave(octave);
		g.setDetune(0.5f);
		g.setOctaveDetune(octaveDetune);
		g.setDephase(dephase);
		short[] samples = new short[2000];
		for (int t = 0; t < samples.length; t++) {
			samples[t] = g.nextSample(t);
		}
		return samples;
	}

	@Test
	public void theSecondOscillatorFollowsOctaveDetuneAndDephase() throws Exception {
		// an octave down from octave 4 is the pair of sines an octave up from octave 2 makes
		assertArrayEquals(added(3, 2, 0.625f, 0), added(3, 4, 0.375f, 0));
		// two sawtooths half a cycle apart add up to half the range at most
		for (short s : added(2, 4, 0.5f, 1)) {
			assertTrue("" + s, Math.abs(s) <= 16400);
		}
	}

	/** puts a mono 22050 Hz WAV of count values on track 2's sample */
	private static void track2Wav(int count, short value) throws Exception {
		ByteBuffer wav = ByteBuffer.allocate(45 + count * 2).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(37 + count * 2).put("WAVEfmt ".getBytes()).putInt(16);
		wav.putShort((short) 1).putShort((short) 1).putInt(22050).putInt(44100).putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes()).putInt(count * 2);
		for (int i = 0; i < count; i++) wav.putShort(value);
		byte[] bytes = wav.array();
		SongState.getSong().getTracks()[2].getSample().readStream(new byte[bytes.length + 8],
				new BufferedInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	public void theSampleShapeIsSilentOnAnEmptySampleAndSaturatesOnALoudOne() throws Exception {
		SoundGenerator g = new SoundGenerator();
		g.setVcoType(5);
		track2Wav(0, (short) 0);
		assertEquals(0, SongState.getSong().getTracks()[2].getSample().getSamples().length);
		assertEquals(0, g.nextSample(100));

		track2Wav(1000, (short) 20000);
		assertEquals(32767, g.nextSample(0));
		for (int t = 0; t < 1000; t++) {
			assertTrue(g.nextSample(t) >= 0);
		}
	}

	@Test
	public void theFilterPassesASteadyLevelInLowPassAndStopsItInHighPass() throws Exception {
		FilterEffect filter = new FilterEffect();
		float[] expected = { 1, 0 };
		int[] modes = { SoundGenerator.FILTER_LOWPASS, SoundGenerator.FILTER_HIGHPASS };
		for (int m = 0; m < modes.length; m++) {
			filter.setMode(modes[m]);
			float out = 0;
			for (int i = 0; i < 5000; i++) {
				out = filter.processSample(1);
			}
			assertEquals(expected[m], out, 0.01);
		}
	}

	/** the arpeggiated notes of the track: tick, degree and velocity */
	private static List<String> arpeggio(Pattern p, int track) {
		List<String> notes = new ArrayList<String>();
		for (Object o : p.getTrackNotes()) {
			NotePosition n = (NotePosition) o;
			if (n.getTrack() == track) {
				notes.add(n.getMeasure() + ":" + n.getTick() + " " + n.getParams().getScaleDegree() + " " + n.getParams().getVelocity());
			}
		}
		return notes;
	}

	@Test
	public void scaleDegreesPastTheScaleGoOnAnOctaveHigherOrLower() {
		// MINOR is 0 2 3 5 7 8 10; the arpeggiator's degrees go below and beyond it
		int[] semitones = { -2, 0, 2, 3, 5, 7, 8, 10, 12, 14, 15, 17, 19, 20, 22, 24 };
		Scale minor = (Scale) ScaleLibrary.getInstance().getScales().get(1);
		for (int degree = -1; degree < 15; degree++) {
			assertEquals(semitones[degree + 1], ScaleLibrary.getInstance().semitoneAt(1, degree));
			assertEquals(semitones[Math.max(degree, 0) + 1], minor.noteAt(degree));
		}
	}

	@Test
	public void theArpeggiatorControlsChangeTheArpeggiatedNotes() throws Exception {
		open(53, 70);
		Pattern p = SongCommands.getCurrentPattern();
		Arpeggiator arp = (Arpeggiator) p.getArpeggiators().get(9);
		assertTrue(arpeggio(p, 9).isEmpty());

		Button on = (Button) view.getButton(0, 4);
		App.tap(view, on);
		App.draw(view);
		assertEquals("ON", on.getLabel());
		List<String> notes = arpeggio(p, 9);
		assertEquals(7 * 4, notes.size());

		App.tap(view, view.getButton(1, 4), 0.75f, 0.5f);
		assertEquals(2, arp.getTranspose());
		assertNotEquals(notes, notes = arpeggio(p, 9));
		// PITCH, LIMIT, LGR, TIME and VELO dragged down
		for (int id = 1; id <= 5; id++) {
			App.draw(view);
			App.drag(view, view.getButton(id, 4), 60);
			assertNotEquals(view.getButton(id, 4).getLabel(), notes, notes = arpeggio(p, 9));
		}
		// a long press sets the knob's centre
		App.longPress(view, view.getButton(5, 4), 0.5f, 0.5f);
		assertEquals(0.5f, arp.getGate(), 1e-6);

		App.tap(view, on);
		App.draw(view);
		assertEquals("OFF", on.getLabel());
		assertTrue(arpeggio(p, 9).isEmpty());
	}
}
