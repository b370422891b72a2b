/*
 * Opens a ScreenRenderer around a fixed icon rectangle inside a real activity on a 480x800 mdpi
 * screen, draws a frame into a bitmap and reads its pixels. The bookmark fixture gives every
 * shortcut a differently coloured favicon, so the colour found at getPoint(i) shows which shortcut
 * landed where. open builds the view handler from the given settings, wraps it in the renderer and
 * toggles it once before any drawing. The other tests cover how the animation class is chosen,
 * that opening leaves the settings list unchanged, shake movement and the label of an SMS
 * shortcut.
 */
package com.torlatra.awidget.pro.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.animation.DrawableAnimation;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.animation.PieAnimation;
import com.torlatra.awidget.pro.animation.ScaleAnimation;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.settings.DefaultSettings;
import com.torlatra.awidget.pro.settings.SettingsSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The opened widget: its shortcuts drawn around the tapped icon, where the layout puts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScreenRendererTest {

	private final Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
	/**
	 * An activity that has been set up supplies the window context the renderer needs; each test
	 * instance gets a new one.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The 80x80 icon is centred at (240, 400), the middle of the 480x800 screen, so the shortcuts
	 * have room on every side.
	 */
	private final Rect icon = new Rect(200, 360, 280, 440);

	/**
	 * The factory is given a null widget, so the handler gets everything from the settings; with
	 * animation speed 0 a single draw already shows the final positions.
	 */
	private ScreenRenderer open(AnimationParams settings) {
		ScreenRenderer screen = new ScreenRenderer(icon, activity,
				WidgetFactory.createViewHandler(kernel, settings, null), 0, 0);
		// Toggled once here so that every test draws the opened state described in the class
		// comment.
		screen.getRenderer().toggle();
		return screen;
	}

	@Test
	public void openedWidgetDrawsEachShortcutAtItsLayoutPoint() throws Exception {
		WidgetConfig widget = TestWidgets.bookmarks(kernel, 11, Color.RED, Color.GREEN, Color.BLUE);
		ScreenRenderer screen = open(new DefaultSettings(kernel, widget, null));
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// false leaves the shake off; shakeMovesTheShortcuts passes true to start it.
		screen.draw(new Canvas(frame), false);

		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < colors.length; i++) {
			Point p = screen.getRenderer().getPoint(i, new Point());
			// Each layout point must carry that shortcut's favicon colour; this ties item i to
			// getPoint(i).
			assertEquals(colors[i], frame.getPixel(p.x, p.y));
			// a tap there finds that shortcut
			assertEquals("http://site" + i + ".test/", Bookmark.getUrlFromJson(screen.itemAt(p.x, p.y).getValue()));
		}
		// The point at the icon's centre also counts as inside the opened widget.
		assertTrue(screen.containsPoint(icon.centerX(), icon.centerY()));

		// each shortcut's label sits under it; with labels hidden (format 1) that band is empty
		widget.getSettings().putInt(kernel, "LabelTitleFormat", 1);
		// A second renderer with labels hidden is drawn into its own bitmap so that the two frames
		// can be compared.
		Bitmap unlabelled = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		open(new DefaultSettings(kernel, widget, null)).draw(new Canvas(unlabelled), false);
		// The point comes from the first renderer; both renderers share the icon and the settings,
		// so they lay out the same points.
		Point p = screen.getRenderer().getPoint(0, new Point());
		int differing = 0;
		// The band runs from 18 to 40 px below the shortcut and is 48 px wide; more than 20
		// differing pixels means a label was drawn there.
		for (int y = p.y + 18; y < p.y + 40; y++) {
			for (int x = p.x - 24; x < p.x + 24; x++) {
				differing += frame.getPixel(x, y) != unlabelled.getPixel(x, y) ? 1 : 0;
			}
		}
		assertTrue(differing > 20);
	}

	@Test
	public void animationTypeOfTheSettingsPicksTheAnimation() throws Exception {
		WidgetConfig widget = TestWidgets.bookmarks(kernel, 12, Color.RED);
		Class<?>[] kinds = {ScaleAnimation.class, DrawableAnimation.class, PieAnimation.class};
		for (int type = 0; type < 3; type++) {
			// Types 0, 1 and 2 map in order to scale, drawable and pie animations; assertSame
			// demands the exact class, not a subclass.
			widget.getSettings().putInt(kernel, "LocalAnimationType", type);
			assertSame(kinds[type], open(new DefaultSettings(kernel, widget, null)).getRenderer().getClass());
		}
	}

	@Test
	public void moreItemIsNotAddedToTheSettingsList() throws Exception {
		WidgetConfig widget = TestWidgets.bookmarks(kernel, 13, Color.RED, Color.GREEN);
		// One SettingsSource is opened twice; its list must still hold just the two bookmarks, so
		// opening adds no extra item to it.
		SettingsSource source = new SettingsSource(kernel, new DefaultSettings(kernel, widget, null));
		open(source);
		open(source);
		assertEquals(2, source.getShortcuts().size());
	}

	@Test
	public void shakeMovesTheShortcuts() throws Exception {
		WidgetConfig widget = TestWidgets.bookmarks(kernel, 14, Color.RED, Color.GREEN, Color.BLUE);
		// the global "moving shortcuts" setting (VEMovingShortcuts)
		kernel.getLanguageLoader().setBoolean(12, true);
		ScreenRenderer screen = open(new DefaultSettings(kernel, widget, null));
		Point p = screen.getRenderer().getPoint(0, new Point());
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		screen.draw(canvas, true);
		// the shake has started: a quarter second later the first shortcut has left its place
		SystemClock.sleep(250);
		// Erased so that red left over from the first draw cannot hide a move.
		frame.eraseColor(Color.TRANSPARENT);
		screen.draw(canvas, false);
		assertNotEquals(Color.RED, frame.getPixel(p.x, p.y));
	}

	@Test
	public void contactShortcutWithoutIconIsLabelledWithItsAction() {
		// an SMS that starts with another app: the label names the action and that app
		com.torlatra.awidget.pro.specs.ShortcutItem sms = new com.torlatra.awidget.pro.specs.ShortcutItem(kernel,
				ActionType.ACTION_SMS, 0, "+1555", 2, 0, 125, "com.chat:com.chat.Main=Chat");
		// The expected label combines the SMS action with the app name that follows '=' in the
		// shortcut's extra string.
		assertEquals("SMS with Chat", ShortcutsPainter.getLabel(new ShortcutItem(sms), 0));
	}
}
