package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.contracts.ItemRef;
import com.torlatra.awidget.pro.contracts.ItemStyled;

/**
 * Holds an id and a name. getIndex and getId both return the id, getName and getValue both
 * return the name, getItemCount is always 0 and getLabel is always null.
 */
public class AppShortcut implements ItemRef, ItemStyled {

	private final String		name;
	private final int id;

	public AppShortcut(final int id, final String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public int getIndex() {
		return id;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public String getValue() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return null;
	}
}
