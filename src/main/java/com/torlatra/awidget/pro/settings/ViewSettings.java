/*
 * Answers the same AnimationParams questions as BaseSettings, but reads them live from the
 * settings screen's controls: spinners, check boxes, colour views, a text field and a button tag
 * on the local, global and not-visual pages of a SettingsPage. Several getters try the local page
 * first and fall back to the global page. Many pass the raw value to StyleResolver together with
 * the group and a fixed default. Shortcuts are built from the list given to setItems, which must
 * be called before getShortcuts. Every call reads the views again, so results follow the user's
 * unsaved edits.
 */
package com.torlatra.awidget.pro.settings;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.draw.StyleResolver;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.launcher.LauncherItem2;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class ViewSettings<T> implements AnimationParams
{
	/**
	 * Must be set through setItems before getShortcuts, which calls items.size() and so throws on
	 * a null list.
	 */
	private ArrayList<T> items;
	private final GroupWidget group;
	private final SettingsPage views;
	private final WidgetConfig widget;
	/**
	 * getShortcuts returns this list while it is non-null, and clearShortcutsCache resets it to
	 * null.
	 */
	private ArrayList<ShortcutItem> cachedShortcuts;

	public ViewSettings(SettingsPage viewGroup, WidgetConfig widget, GroupWidget group)
	{
		this.views = viewGroup;
		this.widget = widget;
		this.group = group;
	}

	public void setItems(ArrayList<T> items)
	{
		this.items = items;
	}

	private SettingsItem findSpinnerItem(View parent, int id)
	{
		// An IndexOutOfBoundsException from the lookup gives null, just as a missing view does,
		// and each caller then falls back to its own default.
		try
		{
			Spinner spinner = (Spinner) parent.findViewById(id);
			return (spinner != null) ? (SettingsItem) spinner.getSelectedItem() : null;
		}
		catch (IndexOutOfBoundsException e)
		{
			return null;
		}
	}

	@Override
	public int getAnimationKind()
	{
		SettingsItem item = findSpinnerItemOrDefault(R.id.hs_sp_animation_kind, R.id.hs_sp_animation_kind);
		return (item != null) ? item.value : 0;
	}

	@Override
	public int getLabelsOption()
	{
		SettingsItem item = findSpinnerItem(views.localPage, R.id.hs_sp_shortcuts_labels);
		return (item != null) ? item.value : 0;
	}

	@Override
	public int getTextStyle()
	{
		SettingsItem item = findSpinnerItemOrDefault(R.id.hs_sp_text_style, R.id.hs_sp_text_style);
		// With no selection, null is passed instead of a value, and 1 is the default argument.
		return StyleResolver.resolveLabelStyle(views.getActivity(), item != null ? item.value : null, group, 1);
	}

	@Override
	public boolean isHideMoreButton()
	{
		boolean checked = ((CheckBox) views.localPage.findViewById(R.id.hs_cb_hide_more_button)).isChecked();
		// As with SettingsCache flag 3, the checked box counts only while language loader boolean
		// 18 is false.
		return checked && (!views.kernel.getLanguageLoader().getBoolean(18));
	}

	@Override
	public int getDoubleTapAction()
	{
		SettingsItem item = findSpinnerItem(views.notVisualPage, R.id.hs_sp_doubletap);
		return (item != null) ? item.value : 0;
	}

	// Uses the global page's spinner when the local one is missing or set to -1.
	private SettingsItem findSpinnerItemOrDefault(int local, int global)
	{
		// Example: a local value of -1 uses the global page's spinner with the same id, while a
		// local value of 3 is returned as is. Every caller passes the same id for both pages.
		SettingsItem item = findSpinnerItem(views.localPage, local);
		return (item == null || item.value == -1) ? findSpinnerItem(views.globalPage, global) : item;
	}

	@Override
	public String getSubstratesSkinName()
	{
		SettingsItem item = findSpinnerItemOrDefault(R.id.hs_sp_substrates_skin, R.id.hs_sp_substrates_skin);
		// With no selection, null is passed; the default here is an empty string, while
		// getIconssetSkinName uses "?AUTO".
		return StyleResolver.labelText(views.getActivity(), item != null ? item.key : null, group, "");
	}

	@Override
	public String getIconssetSkinName()
	{
		SettingsItem item = findSpinnerItemOrDefault(R.id.hs_sp_iconsset_skin, R.id.hs_sp_iconsset_skin);
		return StyleResolver.secondaryText(views.getActivity(), item != null ? item.key : null, group, "?AUTO");
	}

	@Override
	public int getShortcutsScale()
	{
		SettingsItem item = findSpinnerItemOrDefault(R.id.hs_sp_shortcuts_scale, R.id.hs_sp_shortcuts_scale);
		return StyleResolver.resolveScale(views.getActivity(), item != null ? item.value : null, group, 100);
	}
	
	@Override
	public int getLocalShortcutsScale()
	{
		// Passes this object as the provider, so without a group the result is this class's
		// spinner-based getShortcutsScale.
		return BaseSettings.resolveShortcutsScale(views.kernel, this, group);
	}	

	@Override
	public boolean isUseOverlaysInGroupContact()
	{
		return ((CheckBox) views.globalPage.findViewById(R.id.hs_cb_use_overlays_in_group_contact)).isChecked();
	}

	@Override
	public boolean hasLabelBackgrounds()
	{
		return ((CheckBox) views.globalPage.findViewById(R.id.hs_cb_labels_have_backgrounds)).isChecked();
	}

	@Override
	public String getWidgetName(boolean cached)
	{
		// The edited name text is passed through widget.resolveTitle, and the cached argument
		// plays no part.
		return widget.resolveTitle(views.kernel, ((EditText) views.localPage.findViewById(R.id.hs_ed_name)).getText().toString());
	}

	@Override
	public boolean showWidgetTitle()
	{
		// The check box asks to hide the title, so its state is inverted: checked means false.
		return !((CheckBox) views.localPage.findViewById(R.id.hs_cb_hide_title_of_widget_with_image)).isChecked();
	}

	@Override
	public boolean showShortcutTitle()
	{
		return !((CheckBox) views.localPage.findViewById(R.id.hs_cb_hide_title_of_shortcut_with_image)).isChecked();
	}

	@Override
	public ArrayList<ShortcutItem> getShortcuts()
	{
		if (cachedShortcuts != null)
		{
			return cachedShortcuts;
		}
		// Each item is converted by its runtime type through the matching ShortcutItem
		// constructor. A JSONException is logged and that item is left out, so the result can be
		// shorter than items.
		int count = items.size();
		ArrayList<ShortcutItem> localItems = new ArrayList<ShortcutItem>(count);
		for (int i = 0; i < count; i++)
		{
			T item = items.get(i);
    		try
    		{
    			// The first test names the specs package's ShortcutItem, which is a different type
    			// from the ShortcutItem constructed here.
    			localItems.add(item instanceof com.torlatra.awidget.pro.specs.ShortcutItem ? new ShortcutItem((com.torlatra.awidget.pro.specs.ShortcutItem) item)
        				: item instanceof GroupItem ? new ShortcutItem((GroupItem) item)
        				: item instanceof LauncherItem ? new ShortcutItem((LauncherItem) item)
        				: item instanceof LauncherItem2 ? new ShortcutItem((LauncherItem2) item)
        				: item instanceof Bookmark ? new ShortcutItem((Bookmark) item)
        				: null);
    		}
    		catch (JSONException e)
    		{
    			Kernel.logException(e);
    		}
		}
		return localItems;
	}

	@Override
	public void clearShortcutsCache()
	{
		cachedShortcuts = null;
	}

	@Override
	public int getFadeoutTransparency()
	{
		SettingsItem item = findSpinnerItem(views.globalPage, R.id.hs_sp_fadeout_transparency);
		// With no selection this returns 100, which DemoPreview turns into alpha (100 - 100) / 100
		// * 255 = 0.
		return ((item != null) ? item.value : 100);
	}

	@Override
	public int getFadeoutColor()
	{
		return getColorValue(views.globalPage, R.id.ccv_fadeout);
	}

	private int getColorValue(View view, int id)
	{
		Integer color = ((ColorCompositeView) view.findViewById(id)).getColorAsInteger();
		return ValueUtils.firstNonNull(color, Integer.valueOf(Color.TRANSPARENT)).intValue();
	}

	private Integer findColor(View view, int id)
	{
		// Unlike getColorValue, a null colour is passed on unchanged, so StyleResolver receives
		// null and applies its own fallback.
		return ((ColorCompositeView) view.findViewById(id)).getColorAsInteger();
	}

	@Override
	public int getTextColor()
	{
		return StyleResolver.resolveTextColor(views.getActivity(), findColor(views.localPage, R.id.ccv_text), group, 0);
	}

	@Override
	public int getSkinColor()
	{
		return StyleResolver.resolveSkinColor(views.getActivity(), findColor(views.localPage, R.id.ccv_skin), group, 0);
	}

	@Override
	public int getShortcutsSkinColor()
	{
		ColorCompositeView skinColorView = (ColorCompositeView) views.localPage.findViewById(R.id.ccv_shortcuts_skin);
		Integer localColor = skinColorView.getColorAsInteger();
		// A null local colour defers to the global shortcuts skin colour, which is itself
		// transparent when unset; a non-null local colour is unboxed and returned.
		if (localColor == null)
		{
			return getColorValue(views.globalPage, R.id.ccv_global_shortcuts_skin_color);
		}
		else
		{
			return localColor;
		}
	}

	@Override
	public String getWidgetImage()
	{
		// The chosen image path is kept in the button's tag, so an unset tag gives null.
		Object imagePath = ((Button) views.localPage.findViewById(R.id.hs_bt_widget_image)).getTag();
		return (String) imagePath;
	}

	@Override
	public String getOverlaySubstratesSkin()
	{
		SettingsItem item = findSpinnerItem(views.localPage, R.id.hs_sp_overlay_substrates_skin);
		return (item != null) ? item.key : "";
	}

	@Override
	public String getOverlayIconsetSkin()
	{
		SettingsItem item = findSpinnerItem(views.localPage, R.id.hs_sp_overlay_iconsset_skin);
		return (item != null) ? item.key : "";
	}

	@Override
	public int getOverlayPosition()
	{
		SettingsItem item = findSpinnerItem(views.localPage, R.id.hs_sp_overlay_position);
		return (item != null) ? item.value : 0;
	}

	@Override
	public int getAnimationSpeed()
	{
		SettingsItem item = findSpinnerItemOrDefault(R.id.hs_sp_animation_speed, R.id.hs_sp_animation_speed);
		return (item != null) ? item.value : 0;
	}

	@Override
	public int getAnimationType()
	{
		SettingsItem item = findSpinnerItemOrDefault(R.id.hs_sp_animation_type, R.id.hs_sp_animation_type);
		// Animation type defaults to 1 when neither page has a selection, while kind and speed
		// default to 0.
		return (item != null) ? item.value : 1;
	}

	@Override
	public int getMode()
	{
		return widget.getType();
	}

	@Override
	public boolean isMovingShortcutsEnabled()
	{
		return ((CheckBox) views.globalPage.findViewById(R.id.hs_cb_moving_shortcuts_enabled)).isChecked();
		
	}

	@Override
	public int getContactId()
	{
		return widget instanceof ContactShortcut ? ((ContactShortcut) widget).getContactInfo().id : 0;
	}
	
	@Override
	public boolean hasGroup() 
	{
		return group != null;
	}
	
	@Override
	public String getContactKey() 
	{
		return widget instanceof ContactShortcut ? ((ContactShortcut) widget).getContactInfo().name : null;
	}

	@Override
	public boolean isHideOverlaysEnabled()
	{
		return ((CheckBox) views.globalPage.findViewById(R.id.hs_cb_hide_overlays_enabled)).isChecked();
	}

	@Override
	public boolean isTransparentShortcuts()
	{
		return ((CheckBox) views.localPage.findViewById(R.id.hs_cb_transparent_shortcuts)).isChecked();
	}

	@Override
	public String getPhoneColorMapping()
	{
		SparseIntArray phoneColorsTemp = (SparseIntArray) views.globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors).getTag();
		// Serialised on every call: the colour editor's result refills the tag's array in place.
		return AutoColorsUtils.serializeColors(phoneColorsTemp);
	}
}
