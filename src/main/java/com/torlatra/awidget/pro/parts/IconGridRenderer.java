/*
 * Turns an icon code into a Bitmap built from a list of items. A plain number picks one item, an
 * "x" code composes up to four items into a 2x2 grid, and other non-empty codes go to
 * CustomImages. buildIcon and buildCursorIcon differ only in the BitmapLoader they pass to
 * renderFromList. buildCodeList lists codes in these formats.
 */
package com.torlatra.awidget.pro.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.contracts.AnimationParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IconGridRenderer
{
	// Grid codes: "x" followed by the indexes of the four items placed in the 2x2 grid
	private static Pattern shortCodePattern = Pattern.compile("x(\\d)(\\d)(\\d)(\\d+)");
	/**
	 * The colon form allows indexes above 9, as in "x10:11:0:2". Because the short form ends in
	 * \d+, "x01234" reads as 0, 1, 2, 34.
	 */
	private static Pattern longCodePattern = Pattern.compile("x(\\d+):(\\d+):(\\d+):(\\d+)");

	/**
	 * These are cell origins as fractions of the canvas side; index 0 is top-left, 1 top-right, 2
	 * bottom-left and 3 bottom-right. Default cells are 0.4 wide and start at 0.1 or 0.5, leaving
	 * 0.1 margins. Alt cells are 0.49 wide and start at 0.02 or 0.52.
	 */
	static final double xOffsets[] = new double[] { 0.1, 0.5, 0.1, 0.5 };
	static final double yOffsets[] = new double[] { 0.1, 0.1, 0.5, 0.5 };

	static final double xOffsetsAlt[] = new double[] { 0.02, 0.52, 0.02, 0.52 };
	static final double yOffsetsAlt[] = new double[] { 0.02, 0.02, 0.52, 0.52 };

	/**
	 * Fixed grid codes that buildCodeList appends after the single-index codes.
	 */
	private static String[] presetCodes = new String[] {
										"x0123", "x0312", "x1032", "x2301",
										"x4567", "x7546", "x2346", "x0356",
										"x6789", "x7986", "x4589", "x4590",
										"x1479", "x2580", "x2398", "x0597"};

	/**
	 * A plain integer picks one item; otherwise a grid code, then a custom or built-in ("*") image code. Any
	 * exception is reported and gives null.
	 */
	private static <T> Bitmap renderFromList(Kernel kernel, List<T> list, String code, BitmapLoader<T> loader, boolean altGrid)
	{
		Bitmap res = null;
		try
		{
			Integer index = parseIndex(code);
			if (index != null)
			{
				if (index < list.size())
				{
					final T item = list.get(index);
					if (item != null)
						res = loader.load(item);
				}
			}
			else
			{
				// A code that is neither a number nor a grid code falls through to the custom or
				// built-in image check.
				int[] indexes = parseGrid((code));
				if (indexes != null)
				{
					Bitmap[] images = new Bitmap[] { null, null, null , null };
					// A grid index at or past the list size leaves that cell null, and composeGrid
					// skips null cells.
					for (int i = 0; i<indexes.length; ++i)
						if (indexes[i] < list.size())
							images[i] = loader.load(list.get(indexes[i]));
					res = composeGrid(kernel, images, altGrid);
				}
				else if (CustomImages.isCustomKey(code) || (code != null && code.length() != 0 && CustomImages.isBuiltInKey(code)))
					res = CustomImages.loadBitmap(kernel, code);
			}
		} catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 44);
		}
		return res;
	}

	public static <T> Bitmap buildIcon(Kernel kernel, List<T> list, String code, BitmapLoader<T> loader, KeyExtractor<T> keyProvider, boolean altGrid, boolean customize, AnimationParams options)
	{
		return renderFromList(kernel, list, code, new FallbackBitmapLoader<T>(loader, kernel, keyProvider, options), altGrid);
	}

	public static Bitmap buildCursorIcon(Kernel kernel, List<ShortcutItem> list, String code, IconProvider iconProvider, boolean altGrid, boolean customize)
	{
		return renderFromList(kernel, list, code, new CursorBitmapLoader(iconProvider, kernel), altGrid);
	}

	/**
	 * Gives null for "", for null (parseInt throws NumberFormatException) and for any non-number
	 * such as "x0123".
	 */
	private static Integer parseIndex(String code) {
		Integer index = null;
		if (!"".equals(code))
			try { index = Integer.parseInt(code); } catch (NumberFormatException e) {}
		return index;
	}

	/**
	 * The short form is tried first, and "x1:2:3:4" fails it at the colon. A digit run too long
	 * for int makes parseInt throw, which is logged and gives null.
	 */
	private static int[] parseGrid(String icon)
	{
		try
		{
			if (icon == null || icon.length() == 0)
				return null;
			int[] matchShort = matchGrid(icon, shortCodePattern);
			if (matchShort != null)
				return matchShort;

			return matchGrid(icon, longCodePattern);
		}
		catch (Exception e)
		{
			Kernel.logException(e);
		}

		return null;
	}

	private static int[] matchGrid(String icon, Pattern pattern) {
		Matcher m = pattern.matcher(icon);
		return m.matches() ?
			new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)) }
			: null;
	}

	private static Bitmap composeGrid(Kernel kernel, Bitmap[] images, boolean altGrid)
	{
		// The canvas is a square with the link width as its side. With width 100 and the default
		// grid, cell 1 spans x 50–90 and y 10–50.
		int defaultSize = kernel.getLinkWidth();
		Bitmap bitmap = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int count = 0;
		for (int i = 0; i < images.length; ++i)
			if (images[i] != null)
			{
				BitmapDrawable drawable = new BitmapDrawable(kernel.getResources(), images[i]);

		        int offsetX = (int) ((altGrid ? xOffsetsAlt[i] : xOffsets[i]) * defaultSize);
				int offsetY = (int) ((altGrid ? yOffsetsAlt[i] : yOffsets[i]) * defaultSize);
				drawable.setBounds(offsetX, offsetY, offsetX + (int) ((altGrid ? 0.49 : 0.4) * defaultSize), offsetY + (int) ((altGrid ? 0.49 : 0.4) * defaultSize));
				drawable.draw(canvas);
				++count;
			}
		// Gives null when no cell had an image, so an empty grid is not returned as a blank
		// bitmap.
		return count == 0 ? null : bitmap;
	}

	public static ArrayList<String> buildCodeList(int count)
	{
		ArrayList<String> result = new ArrayList<String>();
		// Single-item codes are capped at "0" through "8". For example, count 3 gives "0", "1",
		// "2" followed by all 16 presets.
		int maxLimitedCount = count > 9 ? 9 : count;
		for (int i = 0; i < maxLimitedCount; ++i)
			result.add(String.valueOf(i));
		for (String code : presetCodes)
			result.add(code);
		return result;
	}

	/**
	 * Only the value 1 counts as single.
	 */
	public static boolean isSingle(Context context, int icon)
	{
		return icon == 1;
	}
}
