/*
 * Checks that one drag step on the arpeggiator screen's PITCH knob changes the selected track's
 * arpeggiator transpose by the expected amount. The engine is started with a kit name and the
 * controller is marked ready, and tearDown clears that flag again so later tests do not see it.
 * The test resets the transpose, draws the screen once, shows screen 4, then sends a DOWN and a
 * single MOVE.
 */
package com.zaltabex.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.Engine;
import com.zaltabex.cdmEngine.generator.Arpeggiator;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.screen.ArpeggiatorScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In the engine tests' sandbox (legacy graphics), as the native mixer loads in one sandbox only.
 */
@RunWith(RobolectricTestRunner.class)
public class KnobDragTest {

	@After
	public void tearDown() {
		MpcController.setReady(false);
	}

	@Test
	public void aKnobDragStepMovesTheArpeggioOnce() throws Exception {
		Engine.start(RuntimeEnvironment.getApplication(), "accoustic");
		MpcController.setReady(true);
		Arpeggiator arpeggio = (Arpeggiator) SongCommands.getCurrentPattern().getArpeggiators()
				.get(SongState.getSelectedTrack().getIndex());
		// Starting from 0, the value read after the drag is exactly the change made by the drag.
		arpeggio.setTranspose(0);
		CdlView view = new CdlView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 480, 800);
		// The screen is drawn once to a throwaway bitmap before screen 4 is shown and any touch
		// arrives.
		new ArpeggiatorScreen(view).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		view.setCurrentScreenId(4);

		// PITCH spans -12..12 on a knob 100 high: 25 px up is an eighth of the way, so 3
		long down = SystemClock.uptimeMillis();
		// DOWN at (60,250) and one MOVE 20 ms later to (60,225) share a down time, so they form
		// one gesture; a single move must give 3 and not repeat the step.
		view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 60, 250, 0));
		view.onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 60, 225, 0));
		assertEquals(3, arpeggio.getTranspose());
	}

}
