/*
 * Tests a contact entry against a filter and reports whether the filter is empty.
 */
package com.torlatra.awidget.pro.parts;

interface ContactMatcher {
	public boolean matches(ContactEntry contactEntry);
	public boolean isEmpty();
}
