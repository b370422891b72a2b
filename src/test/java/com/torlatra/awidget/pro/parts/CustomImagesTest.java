/*
 * Tests the per-widget custom image store with external storage marked as mounted. Images are
 * saved for widgets 7 and 8, and a key made from the first file name is used to load the image,
 * list widget 7's images and delete them. Native graphics mode gives real bitmaps.
 */
package com.torlatra.awidget.pro.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.torlatra.awidget.pro.Kernel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomImagesTest
{
	@Test
	public void imageIsSavedSquareLoadedAndDeletedPerWidget()
	{
		// Storage is set to mounted before any image is saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
		// A 40-by-20 image comes back square, kernel.getLinkWidth() on each side, and its file
		// name starts with the widget id and an underscore.
		String name = CustomImages.saveBitmap(kernel, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 7);
		CustomImages.saveBitmap(kernel, Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888), 8);
		String key = CustomImages.makeKey(name, null);

		assertTrue(name.startsWith("7_"));
		assertTrue(CustomImages.isCustomKey(key));
		assertEquals(name, CustomImages.getDisplayName(kernel, key));
		Bitmap loaded = CustomImages.loadBitmap(kernel, key);
		assertEquals(kernel.getLinkWidth(), loaded.getWidth());
		assertEquals(kernel.getLinkWidth(), loaded.getHeight());

		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		ArrayList<String> keys = new ArrayList<String>();
		// Only widget 7's image is listed, together with the same key that makeKey produced.
		CustomImages.loadSlotImages(kernel, bitmaps, keys, 7);
		assertEquals(1, bitmaps.size());
		assertEquals(key, keys.get(0));

		// Deleting widget 7's images keeps widget 8's, so the count drops to 1, and deleting the
		// already removed file gives false.
		CustomImages.deleteSlotImages(kernel, 7);
		assertNull(CustomImages.loadBitmap(kernel, key));
		assertEquals(1, CustomImages.countSavedImages(kernel));
		assertFalse(CustomImages.deleteImageFile(kernel, key));
	}
}
