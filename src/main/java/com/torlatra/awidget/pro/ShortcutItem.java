/*
 * Adapts bookmarks, contact groups, launcher items and spec shortcut items into one
 * ItemRef/ItemStyled shape, tagged with an ActionType and an optional icon source. Bookmarks and
 * newer launcher items are stored as an AppShortcut whose name is their JSON text, so getName and
 * getValue return that JSON. The delegating accessors fall back to 0, an empty string or null when
 * the wrapped item is null.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.actions.ActionIdMapper;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ActionUtils;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.ItemRef;
import com.torlatra.awidget.pro.contracts.ItemStyled;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.launcher.LauncherItem;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class ShortcutItem implements ItemRef, ItemStyled {
	public final ActionType	actionType;
	private final ItemStyled item;
	private final IconTarget source;
	
	private boolean active = false;
	
	public ShortcutItem(ActionType actionType, ItemStyled item, IconTarget source) {
		this.actionType = actionType;
		this.item = item;
		this.source = source;
	}

	public ShortcutItem(final Bookmark bookmark) throws JSONException {
		this.actionType = ActionType.ACTION_BOOKMARK;
		this.item = new AppShortcut(bookmark.id, bookmark.toJson());
		this.source = bookmark;
	}

	public ShortcutItem(GroupItem groupItem) {
		this.actionType = ActionType.ACTION_GROUPITEM;
		this.item = groupItem;
		this.source = groupItem;
	}

	public ShortcutItem(LauncherItem launcherItem) {
		this.actionType = ActionType.ACTION_LAUNCHER;
		this.item = new AppShortcut(launcherItem.id, launcherItem.getKey());
		// Older launcher items carry no icon source, so getSource returns null for them.
		this.source = null;
	}

	public ShortcutItem(com.torlatra.awidget.pro.launcher.LauncherItem2 launcherItem) throws JSONException {
		this.actionType = ActionType.ACTION_LAUNCHER;
		this.item = new AppShortcut(launcherItem.getId(), launcherItem.toJsonString());
		this.source = launcherItem;
	}

	public ShortcutItem(com.torlatra.awidget.pro.specs.ShortcutItem shortcutItem) {
		this.actionType = shortcutItem.action;
		this.item = shortcutItem;
		this.source = shortcutItem;
	}
	
	public final ItemStyled getItem() {
		return this.item;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active  = active;
	}

	/**
	 * Shared by all instances and atomic, so concurrent callers get distinct ids: 2000 first, then
	 * 2001 and onward, starting again at 2000 when the process restarts.
	 */
	private static AtomicInteger	idCounter = new AtomicInteger(2000);

	public static int nextId() {
		return idCounter.getAndIncrement();
	}

	@Override
	public int getId() {
		// The item must also be an ItemRef. An ItemStyled that isn't one throws ClassCastException
		// here.
		return (item == null) ? 0 : ((ItemRef) item).getId();
	}

	@Override
	public int getIndex() {
		return (item == null) ? 0 : item.getIndex();
	}

	@Override
	public String getName() {
		return (item == null) ? "" : item.getName();
	}

	@Override
	public int getItemCount() {
		return (item == null) ? 0 : item.getItemCount();
	}

	public int getActionCode() {
		// Non-standard action types take the icon of a free id picked for the type. Standard ones
		// use the item count as the icon index, or 0 with no item.
		if (!ActionUtils.isStandard(this.actionType)) {
			return ActionIdMapper.getIcon(ActionIdMapper.pickFreeIconId(this.actionType, 0, null)); 
		} else {
			return (item == null) ? 0 : ActionIdMapper.getIcon(item.getItemCount());  
		}
	}

	public boolean isEmpty() {
		return this.item == null;
	}

	/**
	 * An action with no value (no number or address to act on) is not offered.
	 */
	public boolean isHidden() {
		// A null item also counts as hidden, since getName then returns an empty string.
		String value = getName();
		return value == null || value.length() == 0;
	}

	@Override
	public String getValue() {
		return (item == null) ? "" : item.getValue();
	}

	public IconTarget getSource() {
		return source;
	}

	@Override
	public String getLabel() {
		return (item == null) ? null : item.getLabel();
	}
	
}
