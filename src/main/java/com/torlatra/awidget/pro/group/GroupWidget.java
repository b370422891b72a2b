/*
 * Keeps a group widget's item list in the widget's settings. The constructor loads the list from
 * the "Items" setting. setItems writes a new list, stores per-item values under "ItemXml" plus the
 * item id, and deletes the values of ids that left the list. createItem and createItems wrap
 * GroupItems as ShortcutItems, generateId hands out persisted ids, and default-item selection goes
 * through ContactPickerUtils.
 */
package com.torlatra.awidget.pro.group;

import android.content.Context;
import android.util.SparseArray;

import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfigBase;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.parts.ContactPickerUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupWidget extends WidgetConfigBase{
/**
 * In-memory copy of the stored "Items" setting, replaced wholesale by setItems.
 */
private ArrayList<GroupItem> items = new ArrayList<GroupItem>();
public GroupWidget(int id, Context context, WidgetSettings s, String group)
{
	super(context, s, 1, id);
	if(group != null) 
		setGroup(context, group);
	
	// The build number is passed so lines saved by old builds are parsed in the legacy format.
	ItemListCodec.parseItems(context, items, getSetting(context, "Items"), getBuild(context));
		
}
public void setItems(Context context, ArrayList<GroupItem> list, SparseArray<String> icons)
{
	ArrayList<GroupItem> current = new ArrayList<GroupItem>();
	// Read before "Items" is overwritten below, so obsolete holds the ids that are stored now but
	// absent from the new list.
	ItemListCodec.parseItems(context, current, getSetting(context, "Items"), getBuild(context));
	ArrayList<Integer> obsolete = ItemListCodec.idsOnlyIn(current, list);

	// Only icon entries whose id belongs to the new list are kept and saved.
	SparseArray<String> values = ItemListCodec.collectValues(list, icons);
	setSetting(context, "Items", ItemListCodec.serializeItems(context, list));

	int key;
	for(int i = 0; i < values.size(); i++)
	{
		key = values.keyAt(i);
		setSetting(context, "ItemXml"+key, values.valueAt(i));
	}

	// drop stored values of items that are no longer in the list
	for(int i = 0; i < obsolete.size(); i++)
		getSettings().remove(context, "ItemXml"+obsolete.get(i));
		
	// Keeps the caller's list object itself, so later changes to it also show through getItems.
	items = list;
}
public final ArrayList<GroupItem> getItems()
{
	return items;
}
public String getItemXml(Context c, int itemId)
{
	return getSetting(c, "ItemXml"+itemId);
}
@Override
public String getKeyForFlag(int flag)
{
	switch(flag)
	{
		case 1: return "HideMoreButton";
		case 20: return "ToggleLongShortTaps";
		default: return super.getKeyForFlag(flag);
	}
}

@Override
public String getTitle(Context context)
{
    return ContactPickerUtils.joinLabels(context, items, new ItemTitleProvider(this));
}
@Override
public ArrayList<ShortcutItem> createItems(Context cnt)
{
	ArrayList<ShortcutItem> res = new ArrayList<ShortcutItem>();
	int size = items.size();
	for(int i = 0; i < size; i++)
	{
		GroupItem curr = items.get(i); 
		res.add(new ShortcutItem(curr));
	}
	return res;
}
@Override
public ShortcutItem createItem(Context cnt, int id)
{
	ShortcutItem res = null;
	
	// This local iterator shadows the field; the linear search returns the first item with a
	// matching id, or null when none matches.
	Iterator<GroupItem> items = this.items.iterator();
	while (items.hasNext()) 
	{
		GroupItem curr = items.next(); 
		if(curr.id == id)
		{
			res = new ShortcutItem(curr);
			break;
		}
	}
	return res;
}

public int generateId(Context context) {
	String temp = getSetting(context, "IdGenerator");
	// The first call gives 100; each later call gives the stored value plus one and saves it, so
	// ids do not repeat while the setting is kept.
	int newId = temp == null ? 100 : Integer.parseInt(temp) + 1;
	setSetting(context, "IdGenerator", String.valueOf(newId));
	return newId;
}
@Override
public Integer getDefaultValue(Context c) {
	return ContactPickerUtils.getDefaultItemId(c, getSettings(),
		items, 1);
}
@Override
public void applyItem(Context c, Integer value) {
	ContactPickerUtils.setDefaultItem(c, getSettings(), value,
		items, 1);
}
}
