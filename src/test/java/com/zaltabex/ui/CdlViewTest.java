/*
 * Tests how CdlView draws buttons and handles touches, using native graphics on a 480x800 view
 * laid out fresh before each test. Buttons come from button(), which adds them to the view and
 * counts their touch and long-click callbacks in shared fields. touch() builds events that share
 * the last DOWN time, so a DOWN and the events after it form one gesture. draw() renders the view
 * to a bitmap whose pixels the tests check.
 */
package com.zaltabex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zaltabex.ui.list.Button;
import com.zaltabex.ui.list.ListSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CdlViewTest {

	private CdlView view;
	private long downTime;
	private int touches;
	private int longClicks;

	@Before
	public void setUp() {
		view = new CdlView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 480, 800);
	}

	/**
	 * The last two bounds arguments act as width and height: a button at (40,40) spans to
	 * (240,140), and row 90 is its middle, as the hit points and pixel checks below rely on.
	 */
	private Button button(String label, int group, int left, int top) {
		Button button = new Button(label);
		button.setBounds(left, top, 200, 100);
		button.setTouchListener((b, e) -> touches++);
		button.setLongClickListener((b, e) -> longClicks++);
		view.addButton(button, group);
		return button;
	}

	/**
	 * downTime is kept from the last DOWN so a later UP or MOVE carries the same down time, as
	 * MotionEvent expects of one gesture.
	 */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		view.onTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** the pixels of the label's middle row that are not the fill colour */
	private int labelPixels(Bitmap bitmap, int fill) {
		int count = 0;
		// Scans columns 50 to 229 of a button placed at x 40 with width 200, staying 10 px inside
		// each side so the edges are not counted.
		for (int x = 50; x < 230; x++) {
			if (bitmap.getPixel(x, 90) != fill) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void aButtonShowsItsLabelColourAndState() {
		Button button = button("OK", 0, 40, 40);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		button.setPaint(blue);

		// (60,60) lies inside the button away from its label; the label "OK" leaves more than 5
		// non-blue pixels on the middle row, and an empty label leaves none.
		Bitmap plain = draw();
		assertEquals(Color.BLUE, plain.getPixel(60, 60));
		assertTrue(labelPixels(plain, Color.BLUE) > 5);
		button.setLabel("");
		assertEquals(0, labelPixels(draw(), Color.BLUE));

		// Each flag is cleared before the next is set, so each sample shows one state; the three
		// states must differ from each other and from the plain fill.
		button.setHighlighted(true);
		int highlighted = draw().getPixel(60, 60);
		button.setHighlighted(false);
		button.setChecked(true);
		int checked = draw().getPixel(60, 60);
		button.setChecked(false);
		button.setEnabled(false);
		int disabled = draw().getPixel(60, 60);
		assertNotEquals(Color.BLUE, highlighted);
		assertNotEquals(Color.BLUE, checked);
		assertNotEquals(Color.BLUE, disabled);
		assertNotEquals(highlighted, checked);
		assertNotEquals(checked, disabled);
		assertNotEquals(highlighted, disabled);
	}

	@Test
	public void tapsAndLongPressesReachOnlyTheButtonUnderThemInTheCurrentGroup() {
		Button first = button("A", 1, 0, 100);
		Button second = button("B", 1, 240, 100);
		button("C", 2, 0, 400);
		// Only group 1 is shown; its two buttons take ids 0 and 1 in the order they were added.
		view.setCurrentScreenId(1);
		assertEquals(0, first.getId());
		assertEquals(1, second.getId());

		// (100,150) lies inside A, which spans (0,100) to (200,200); (100,300) misses every
		// button, and (100,450) hits C, whose group is not current.
		tap(100, 150);
		assertEquals(1, touches);
		tap(100, 300); // no button
		tap(100, 450); // a button of group 2, not shown
		assertEquals(1, touches);

		// Holding on B for one second of looper time fires the long click, and the UP that ends
		// the hold is not counted as another touch.
		touch(MotionEvent.ACTION_DOWN, 300, 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_UP, 300, 150);
		assertEquals(1, longClicks);
		assertEquals(1, touches);
	}

	@Test
	public void aTapHighlightsAPressableButtonForAMoment() {
		Button button = button("A", 0, 0, 0);
		Button menu = button("M", 0, 240, 0);
		menu.setPressable(false);

		// The first tap hits A and the second hits M; only A, which stays pressable, is
		// highlighted, and its highlight is still on at 250 ms and off by 500 ms.
		tap(100, 50);
		tap(300, 50);
		assertTrue(button.isHighlighted());
		assertFalse(menu.isHighlighted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertTrue(button.isHighlighted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertFalse(button.isHighlighted());
	}

	@Test
	public void aListRowAndAProgressBarShowWhereTheyAre() {
		// a tap in the lowest pixels of a list's first row, which sits half a corner radius down
		ListSelector list = new ListSelector("list");
		list.displayStyle = 2;
		list.setBounds(0, 0, 200, 100);
		list.addItem("a");
		list.addItem("b");
		view.addButton(list, 0);
		// The list's inner height is split into four rows, so the point one pixel above the second
		// row's top must still select index 0 and not index 1.
		int itemHeight = (100 - (list.padding * 2 + (int) list.cornerRadiusX / 2)) / 4;
		tap(100, (int) list.cornerRadiusX / 2 + itemHeight - 1);
		assertEquals(0, list.getSelectedIndex());

		// progress from 10 to 20 at 15 fills half the bar: its first quarter is filled, its last not
		MessageView message = new MessageView(RuntimeEnvironment.getApplication());
		message.layout(0, 0, 480, 800);
		message.setProgress(10, 20, 15, "loading");
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		message.draw(new Canvas(bitmap));
		boolean half = false;
		// Rows 400 to 799 are searched for any row where the two columns differ, so the check
		// holds wherever the bar sits in the lower half.
		for (int y = 400; y < 800; y++) {
			half |= bitmap.getPixel(130, y) != bitmap.getPixel(350, y);
		}
		assertTrue(half);
	}

}
