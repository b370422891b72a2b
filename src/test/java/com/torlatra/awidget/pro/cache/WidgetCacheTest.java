/*
 * Checks the per-widget icon sprite sheet under Robolectric with native graphics. Saving a build
 * stamp and then refreshing the widget writes the sheet, and a new WidgetBitmapCache reads it
 * back. A newer stamp leaves the cache unloaded until the next refresh, and clearWidget removes
 * the sheet. A second test builds a sheet straight from a set of names that includes an app that
 * cannot be found. A third checks which IconProvider class the factory picks for a widget type
 * code. External storage is set to mounted before every test.
 */
package com.torlatra.awidget.pro.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.draw.TestWidgets;
import com.torlatra.awidget.pro.settings.DefaultSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.LinkedHashSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * A widget's icons are written to one sprite sheet when its settings are saved, read back from it,
 * and dropped once the settings change again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetCacheTest {

	/**
	 * The Robolectric application is cast to Kernel, so the test run must use the app's Kernel as
	 * its application class.
	 */
	private final Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();

	/**
	 * Robolectric resets shadow state between tests, so the mounted state is set again before each
	 * one.
	 */
	@Before
	public void mountStorage() {
		// a new widget's sheet goes to external storage (surrogate mode 1)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void savedWidgetIsCachedReusedAndRebuiltAfterChange() throws Exception {
		// Widget 21 gets two bookmarks whose favicons are solid red and solid blue.
		WidgetConfig widget = TestWidgets.bookmarks(kernel, 21, Color.RED, Color.BLUE);
		// The stamp comes first and refreshWidget second; the sheet that the refresh writes then
		// belongs to these settings, so the cache below finds it loaded.
		widget.saveBuildStamp(kernel);
		WidgetFactory.refreshWidget(kernel, widget);

		WidgetBitmapCache cache = new WidgetBitmapCache(kernel, widget);
		assertTrue(cache.isLoaded());
		// pieceKey(1) is expected to address the second favicon, the blue one; (10, 10) lies
		// inside the 48x48 icon, so the sample reads pure BLUE.
		assertEquals(Color.BLUE, cache.bitmapForKeys(CacheKeys.pieceKey(1)).getPixel(10, 10));
		// the bookmark widget's provider reads it
		IconProvider provider = WidgetFactory.createViewHandler(kernel, new DefaultSettings(kernel, widget, null), widget);
		// The "b" type code written by TestWidgets makes the factory return the bookmark provider.
		assertTrue(provider instanceof BookmarkIconProvider);
		// ensureIndex is true only if the provider finds the index of the sheet just written.
		assertTrue(provider.ensureIndex());

		// settings saved again: the old sheet is stale until the widget is refreshed
		SystemClock.sleep(5);
		// The 5 ms sleep above moves the clock forward, so this stamp is newer than the one the
		// sheet was built with.
		widget.saveBuildStamp(kernel);
		assertFalse(new WidgetBitmapCache(kernel, widget).isLoaded());
		WidgetFactory.refreshWidget(kernel, widget);
		assertTrue(new WidgetBitmapCache(kernel, widget).isLoaded());

		// clearWidget needs only the widget id; afterwards a fresh cache for the same widget finds
		// nothing to load.
		WidgetBitmapCache.clearWidget(kernel, 21);
		assertFalse(new WidgetBitmapCache(kernel, widget).isLoaded());
	}

	@Test
	public void appIconsAfterOneThatFailsKeepTheirNames() throws Exception {
		// No colours are given, so the widget has no bookmarks; it only owns the sheet built
		// below.
		WidgetConfig widget = TestWidgets.bookmarks(kernel, 22);
		widget.saveBuildStamp(kernel);
		// Only a.one and a.two are registered with the shadow package manager; gone.app is not, so
		// its icon cannot be loaded.
		shadowOf(kernel.getPackageManager()).addActivityIfNotPresent(new ComponentName("a.one", "a.one.Main"));
		shadowOf(kernel.getPackageManager()).addActivityIfNotPresent(new ComponentName("a.two", "a.two.Main"));
		// LinkedHashSet keeps insertion order, so the failing name comes first; the test shows
		// that the two names after it still find their own pieces.
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		names.add("gone.app:gone.app.Main");
		names.add("a.one:a.one.Main");
		names.add("a.two:a.two.Main");
		SpriteSheetBuilder builder = WidgetBitmapCache.createBuilder(kernel, widget);
		builder.setBitmapNames(names);
		// build still returns true even though one of the three names yields no icon.
		assertTrue(builder.build());

		WidgetBitmapCache cache = new WidgetBitmapCache(kernel, widget);
		assertNull(cache.bitmapForName("gone.app:gone.app.Main"));
		assertNotNull(cache.bitmapForName("a.one:a.one.Main"));
		assertNotNull(cache.bitmapForName("a.two:a.two.Main"));
	}

	@Test
	public void groupAndAppListWidgetsGetTheirOwnProviders() {
		assertTrue(providerFor(23, "g") instanceof ShortcutIconProvider);
		assertTrue(providerFor(24, "h") instanceof NoSdCardIconProvider);
	}

	/**
	 * The type code is stored before createWidget reads the settings, so the factory builds that
	 * kind of widget; each call uses its own id so that the two settings stay apart.
	 */
	private IconProvider providerFor(int widgetId, String typeCode) {
		new WidgetSettings(kernel, widgetId).putString(kernel, "WidgetType", typeCode);
		WidgetConfig widget = WidgetFactory.createWidget(kernel, widgetId);
		return WidgetFactory.createViewHandler(kernel, new DefaultSettings(kernel, widget, null), widget);
	}
}
