/*
 * Wraps another BitmapLoader. When the delegate returns null, it renders a generated widget icon
 * from the key that KeyExtractor gives for the item, using the stored AnimationParams.
 */
package com.torlatra.awidget.pro.parts;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.cache.IconRenderer;
import com.torlatra.awidget.pro.contracts.AnimationParams;

final class FallbackBitmapLoader<T> implements BitmapLoader<T>
{
	FallbackBitmapLoader(BitmapLoader<T> loader, Kernel kernel, KeyExtractor<T> keyProvider, AnimationParams options)
	{
		this.delegate = loader;
		this.kernel = kernel;
		this.keyProvider = keyProvider;
		this.options = options;
	}

	final BitmapLoader<T> delegate;
	final Kernel kernel;
	final AnimationParams options;
	final KeyExtractor<T> keyProvider;

	@Override
	public Bitmap load(T item)
	{
		Bitmap res = delegate.load(item);
		if (res == null)
			res = IconRenderer.renderWidgetIcon(kernel, keyProvider.getKey(item), false, options, null);
		return res;
	}
}
