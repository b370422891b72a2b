/*
 * Static helpers that load icon bitmaps. loadItemIcon takes a group item's custom image, or else
 * the photo of the contact found by the item's name and tag. loadIconBitmap builds a provider's
 * default image. For custom keys it prefers the provider's cached full image over loading the
 * custom image, and otherwise it renders the data source's shortcuts through IconGridRenderer.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.parts.IconGridRenderer;
import com.torlatra.awidget.pro.parts.ContactQueries;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.utils.ContactLookup;

import java.io.InputStream;
import java.util.ArrayList;

public final class IconLoader {

	public static Bitmap loadItemIcon(Kernel kernel, GroupItem groupItem)
	{
		// Any exception is reported with code 59 and turns into a null bitmap, so callers see null
		// for a failure just as for "no image".
		try {
			String imageName = groupItem.getIconPath();
			
			if(imageName != null && CustomImages.isCustomKey(imageName)) {
				return CustomImages.loadBitmap(kernel, imageName);
			}
			
			int contactId = ContactLookup.findContactId(kernel, groupItem.getName(), groupItem.getTag());
			
			// A contact id of 0 is treated as no matching contact.
			if(contactId != 0) {
				InputStream input = ContactQueries.getPhotoStream(kernel,
						contactId, groupItem.getName());
				if(input != null) {
					return BitmapFactory.decodeStream(input, null, null);
				} else {
					return null;
				}
			} else {
				return null;
			}
			
		} catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 59);
			return null;
		}
	}
	
	public static Bitmap loadIconBitmap(IconProvider provider) {
	
		Bitmap result;
		String previewMode = provider.getDataSource().getWidgetImage();
		
		// A null or empty preview setting means there is no default image.
		if(previewMode == null || previewMode.length() == 0) {
			return null;
		}
	
		if(CustomImages.isCustomKey(previewMode)) {
	
			// ensureIndex builds the provider's cache on first use, so it must run before
			// getHelper is read.
			if(provider.ensureIndex()) {
				result = provider.getHelper().bitmapForKeys(
						CacheKeys.fullKey());
				if(result != null) {
					return result;
				}
			}
	
			result = CustomImages.loadBitmap(
					provider.getKernel(), previewMode);
		} else {
	
			ArrayList<ShortcutItem> shortcuts = provider.getDataSource().getShortcuts();
			
			// The single-mode flag passed to the renderer is derived from the data source's mode
			// through IconGridRenderer.isSingle.
			result = IconGridRenderer.buildCursorIcon(provider.getKernel(), shortcuts, previewMode,
					provider, IconGridRenderer.isSingle(provider.getKernel(), 
					provider.getDataSource().getMode()), true);
		}
	
		return result;
	}
}
