/*
 * Checks, key first and then touch first, that the first input event starts LockService and
 * finishes TestBootActivity, and that the second event starts nothing more.
 */
package com.telvifen.parliament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestBootActivityTest {
	@Test
	public void firstTouchOrKeyStartsLockServiceOnceAndCloses() {
		for (boolean keyFirst : new boolean[]{true, false}) {
			Activity a = Robolectric.buildActivity(TestBootActivity.class).setup().get();
			KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
			MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
			// Touches go to the content root's first child, which is the layout the activity set.
			ViewGroup content = a.findViewById(android.R.id.content);
			if (keyFirst) a.dispatchKeyEvent(key);
			else content.getChildAt(0).dispatchTouchEvent(touch);
			assertEquals(LockService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
			assertTrue(a.isFinishing());
			if (keyFirst) content.getChildAt(0).dispatchTouchEvent(touch);
			else a.dispatchKeyEvent(key);
			// Once the activity is finishing, the second event must not queue another service
			// start.
			assertNull(shadowOf(a).getNextStartedService());
		}
	}
}
