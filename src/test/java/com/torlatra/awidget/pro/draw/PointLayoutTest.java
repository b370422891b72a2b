package com.torlatra.awidget.pro.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

/**
 * Where the opened widget's shortcuts go: around the icon on rings, or on a grid clear of it.
 */
@RunWith(RobolectricTestRunner.class)
public class PointLayoutTest {

	private final Rect screen = new Rect(0, 0, 1080, 1920);
	private final Rect icon = new Rect(480, 900, 600, 1020);

	@Test
	public void ringLayoutPutsTheFirstEightOnOneCircleAroundTheIcon() {
		// size 100, spacing 100 at 100%: the first ring's radius is 50 + 100 * 0.5 = 100.
		PointLayout layout = new PointLayout(screen, icon, 100, 100, 10, 0, 100, 0, false, false);
		HashSet<String> seen = new HashSet<String>();
		for (int i = 0; i < 8; i++) {
			Point p = layout.getPoint(i);
			assertEquals(100.0, Math.hypot(p.x, p.y), 1.5);
			assertTrue(seen.add(p.x + "," + p.y));
		}
		// the ninth sits on the next ring, 100 further out
		assertEquals(200.0, Math.hypot(layout.getPoint(8).x, layout.getPoint(8).y), 1.5);
	}

	@Test
	public void gridLayoutFillsCellsOutsideTheIcon() {
		PointLayout layout = new PointLayout(screen, icon, 120, 120, 12, 1, 100, 0, true, false);
		HashSet<String> seen = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			Point p = layout.getPoint(i);
			assertNotNull(p);
			// offsets from the icon centre: none lands on the icon itself
			assertFalse(Math.abs(p.x) < 60 && Math.abs(p.y) < 60);
			assertTrue(seen.add(p.x + "," + p.y));
		}
		// at half scale, with the gap between rows, still none on the icon (half size 24)
		PointLayout half = new PointLayout(screen, new Rect(160, 200, 256, 296), 96, 96, 24, 1, 50, 0, true, false);
		for (int i = 0; i < 24; i++) {
			Point p = half.getPoint(i);
			assertFalse(Math.abs(p.x) < 24 && Math.abs(p.y) < 24);
		}
	}
}
