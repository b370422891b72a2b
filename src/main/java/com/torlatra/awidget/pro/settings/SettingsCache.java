/*
 * Computes each widget setting on its first request and keeps it in one of three sparse maps, one
 * per value kind, keyed by the numbers BaseSettings asks for. Values come from the widget config,
 * the kernel's language loader, kernel tasks and StyleResolver, which for several keys also
 * receives the group. Nothing is ever removed from the maps, so a value read once stays fixed for
 * the life of this instance.
 */
package com.torlatra.awidget.pro.settings;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.ColorConstants;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.draw.StyleResolver;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.ValueUtils;

public class SettingsCache implements SettingsSource2
{
	final GroupWidget group;
	private final Kernel kernel;
	private final WidgetConfig widget;
	private final SparseBooleanArray visibilityFlags = new SparseBooleanArray();
	private final SparseIntArray intValues = new SparseIntArray();
	private final SparseArray<String> stringValues = new SparseArray<String>();

	public SettingsCache(Kernel kernel, WidgetConfig widget, GroupWidget group)
	{
		this.widget = widget;
		this.kernel = kernel;
		this.group = group;
	}

	public final WidgetConfig getWidget()
	{
		return widget;
	}

	public final Kernel getKernel()
	{
		return kernel;
	}

	// Keys are the ones requested by the getters of BaseSettings.
	private int computeIntValue(int key)
	{
		switch (key)
		{
			case 1:
				return WidgetFactory.getDefaultValue(kernel, widget);
			case 2:
				return widget.getLabelTitleFormat(kernel);
			case 3:
				return StyleResolver.resolveScale(kernel, widget.getIntSetting(kernel, "LocalShortcutsScale"), group, kernel.getLanguageLoader().getInt(8));
			case 4:
				return ValueUtils.firstNonNull(widget.getIntSetting(kernel, "OverlayPosition"), Integer.valueOf(0)).intValue();
			case 5:
				return kernel.runTask(widget, 3);
			case 6:
				return ValueUtils.unboxOr(widget.getDefaultValue(kernel), 0);
			case 7:
				return kernel.runTask(widget, 1);
			case 8:
				return kernel.runTask(widget, 0);
			case 9:
				return widget.getType();
			case 10:
				// Int key 10 and string key 7 read the contact info only for ContactShortcut
				// widgets; other widgets get 0 or null.
				return (widget instanceof ContactShortcut) ? ((ContactShortcut) widget).getContactInfo().id : 0;
			case 11:
				return StyleResolver.resolveTextColor(kernel, widget.getIntSetting(kernel, "TextColor"), group, ColorConstants.WHITE);
			case 12:
				return StyleResolver.resolveSkinColor(kernel, widget.getIntSetting(kernel, "SkinColor"), group, ColorConstants.TRANSLUCENT_WHITE);
			case 13:
				return StyleResolver.resolveLabelStyle(kernel, widget.getIntSetting(kernel, "LabelTextStyle"), group, kernel.getLanguageLoader().getInt(21));
			case 14:
			{
				Integer skinColor = widget.getIntSetting(kernel, "ShortcutsSkinColor");
				// Key 14: a stored -3 breaks out to the final return of 0, null or 0 falls back to
				// language loader int 24, and any other value is used as is. For example, 5
				// returns 5, 0 returns the loader value, and -3 returns 0.
				if ((skinColor == null || skinColor.intValue() != -3))
				{
					return skinColor != null && skinColor.intValue() != 0 ? skinColor.intValue() : kernel.getLanguageLoader().getInt(24);
				}

				break;
			}
			case 15:
				return kernel.runTask(widget, 26);
			default:
				break;
		}
		return 0;
	}

	@Override
	public int getIntValue(int key)
	{
		// indexOfKey tells a missing key apart from a stored 0, so a computed 0 is cached too and
		// not recomputed.
		int index = intValues.indexOfKey(key);
		if (index < 0)
		{
			int value = computeIntValue(key);
			intValues.put(key, value);
			return value;
		}
		else
		{
			return intValues.valueAt(index);
		}
	}

	private String computeStringValue(int key, boolean cached)
	{
		switch (key)
		{
			case 1:
				return StyleResolver.labelText(kernel, widget.getSetting(kernel, "SubstratesSkinName"), group, kernel.getLanguageLoader().getString(14));
			case 2:
				return StyleResolver.secondaryText(kernel, widget.getSetting(kernel, "IconssetSkinName"), group, kernel.getLanguageLoader().getString(15));
			case 3:
				return (cached && (widget instanceof ContactShortcut)) ? ((ContactShortcut) widget).getCachedContactName(kernel) : widget.getTitleLabel(kernel);
			case 4:
				return widget.getOverlaySkinName(kernel);
			case 5:
				return widget.getOverlayIconsset(kernel);
			case 6:
				return widget.getIconsCombination(kernel);
			case 7:
				return (widget instanceof ContactShortcut) ? ((ContactShortcut) widget).getContactInfo().name : null;
			case 8:
				return kernel.getLanguageLoader().getString(22);
			default:
				break;
		}
		return null;
	}

	@Override
	public String getStringValue(int key, boolean cached)
	{
		// The cached argument is used only on a miss; once a key is stored, later calls return
		// that string whatever cached they pass. A null result is stored as well and returned from
		// then on.
		int index = stringValues.indexOfKey(key);
		if (index < 0)
		{
			String value = computeStringValue(key, cached);
			stringValues.put(key, value);
			return value;
		}
		else
		{
			return stringValues.valueAt(index);
		}
	}

	private boolean computeFlag(int key)
	{
		switch (key)
		{
			case 1:
				// Flag keys 1, 6 and 7 come from kernel tasks run with a null widget, so they do
				// not depend on this cache's widget.
				return kernel.runTaskIfReady(null, 10);
			case 2:
				return kernel.getLanguageLoader().getBoolean(17);
			case 3:
				// True only when widget flag 1 is set and language loader boolean 18 is false;
				// ViewSettings.isHideMoreButton applies the same boolean 18 check to its check
				// box.
				return widget.hasFlag(kernel, 1) && !kernel.getLanguageLoader().getBoolean(18);
			case 4:
				return widget.hasFlag(kernel, 5);
			case 5:
				return widget.hasFlag(kernel, 6);
			case 6:
				return kernel.runTaskIfReady(null, 12);
			case 7:
				return kernel.runTaskIfReady(null, 11);
			case 8:
				return widget.hasFlag(kernel, 7);
		}
		// Keys outside 1 to 8 give false, and that false is cached like any other value.
		return false;
	}

	@Override
	public boolean getFlag(int key)
	{
		int index = visibilityFlags.indexOfKey(key);
		if (index < 0)
		{
			boolean value = computeFlag(key);
			visibilityFlags.put(key, value);
			return value;
		}
		else
		{
			return visibilityFlags.valueAt(index);
		}
	}

	@Override
	public GroupWidget getGroup()
	{
		return group;
	}
}
