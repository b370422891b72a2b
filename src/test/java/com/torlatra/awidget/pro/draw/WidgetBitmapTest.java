/*
 * Renders the home-screen image that WidgetBitmapHolder builds for each widget kind and samples
 * its pixels. The first test stores a type code and a title for ids 30 to 33 and checks that each
 * image is opaque at its centre and that three of the kinds have white title text. It then checks
 * that a bookmark widget set to show its first icon comes out red at the centre. The second test
 * sets up two contact widgets that differ in skin and icon set, and compares their images, their
 * first shortcut icons and a pressed icon against a normal one. whitePixels counts the near-white
 * pixels.
 */
package com.torlatra.awidget.pro.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetBitmapHolder;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.settings.DefaultSettings;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.specs.TestContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home-screen image of each kind of widget: the link skin with the widget's picture or title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetBitmapTest {

	private final Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();

	@Test
	public void eachKindOfWidgetGetsItsImage() throws Exception {
		// Each kind gets its own id, 30 + i, so that its stored settings do not overlap the
		// others.
		String[] kinds = {"c", "g", "h", "b"};
		for (int i = 0; i < kinds.length; i++) {
			WidgetSettings settings = new WidgetSettings(kernel, 30 + i);
			settings.putString(kernel, "WidgetType", kinds[i]);
			settings.putString(kernel, "ContactName", "Title " + i);
			Bitmap bitmap = new WidgetBitmapHolder(30 + i, kernel).getBitmap();
			assertNotNull(kinds[i], bitmap);
			// An alpha of 0xFF at the centre means the skin covers the middle of the image.
			assertEquals(kinds[i], 0xFF, Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
			// without a picture, the title is written on the skin in white
			if (i > 0) {
				assertTrue(kinds[i], whitePixels(bitmap) > 20);
			}
		}

		// a bookmark widget whose image is its first shortcut's icon shows that icon
		WidgetConfig widget = TestWidgets.bookmarks(kernel, 40, Color.RED);
		widget.setIconsCombination(kernel, "0");
		Bitmap bitmap = new WidgetBitmapHolder(40, kernel).getBitmap();
		int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Only reddish, not exact red, is required: red must exceed green by more than 80; the
		// message shows the pixel in hex.
		assertTrue(Integer.toHexString(centre), Color.red(centre) > Color.green(centre) + 80);
	}

	@Test
	public void builtInSkinsAndIconSetsDrawDifferently() throws Exception {
		TestContact ann = new TestContact();
		// Each row holds a substrate skin and an icon set, and both differ between the two rows.
		String[][] looks = {{"/CircleBlack", "/ICS_Holo_Dark"}, {"/RoundWhite", "/2xStyle"}};
		Bitmap[] images = new Bitmap[2];
		Bitmap[] icons = new Bitmap[2];
		// Kept from the last pass of the loop for the pressed-substrate comparison after it.
		IconProvider provider = null;
		for (int i = 0; i < 2; i++) {
			WidgetSettings settings = new WidgetSettings(kernel, 50 + i);
			settings.putString(kernel, "WidgetType", "c");
			settings.putString(kernel, "SubstratesSkinName", looks[i][0]);
			settings.putString(kernel, "IconssetSkinName", looks[i][1]);
			// The test contact's id and lookup key tie both widgets to the same contact, so only
			// the skin and the icon set differ.
			ContactShortcut widget = new ContactShortcut(50 + i, kernel, settings, ann.id, TestContact.LOOKUP);
			images[i] = new WidgetBitmapHolder(50 + i, kernel).getBitmap();
			provider = WidgetFactory.createViewHandler(kernel, new DefaultSettings(kernel, widget, null), widget);
			icons[i] = provider.createBitmap(widget.createItems(kernel).get(0), 0, false);
		}
		// the widget's image tells the skins apart, its first shortcut's icon the icon sets
		assertFalse(images[0].sameAs(images[1]));
		assertFalse(icons[0].sameAs(icons[1]));
		// a pressed shortcut's substrate is not the normal one
		assertFalse(ShortcutsPainter.createIcon(provider, false, true, false, null, false)
				.sameAs(ShortcutsPainter.createIcon(provider, false, false, false, null, false)));
	}

	/**
	 * A pixel counts only if red, green and blue are all strictly above 0xE0, so near-white
	 * anti-aliased text counts: 0xFFF0F0F0 counts but 0xFFE0E0E0 does not. Alpha is ignored.
	 */
	private static int whitePixels(Bitmap bitmap) {
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				count += Color.red(c) > 0xE0 && Color.green(c) > 0xE0 && Color.blue(c) > 0xE0 ? 1 : 0;
			}
		}
		return count;
	}
}
