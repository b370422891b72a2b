/*
 * Matches contacts whose display name contains the filter text, with both sides upper-cased in the
 * default locale. A null text becomes empty, so it matches every contact that has a name.
 */
package com.torlatra.awidget.pro.parts;

import java.util.Locale;

public class ContactFilter2 implements ContactMatcher {
	final ContactLoader owner;
	public final String filterText;

	public ContactFilter2(ContactLoader contactLoader, String text) {
		owner = contactLoader;
		filterText = text == null ? "" : text.toUpperCase(Locale.getDefault());
	}

	@Override
	public boolean matches(ContactEntry entry) {
		// This reads the loader's current filter, not this instance, so setting that field to null
		// disables matching.
		if (owner.filter == null)
			return true;

		if (entry.displayName == null)
			return false;

		return entry.displayName.toUpperCase(Locale.getDefault()).contains(filterText);
	}

	@Override
	public boolean isEmpty() {
		return (owner.filter == null) || (owner.filter.filterText.length() == 0);
	}
}
