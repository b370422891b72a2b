/*
 * Pairs a contact source with the filter a LoadContactsTask runs against.
 */
package com.torlatra.awidget.pro.parts;

public class QueryRequest {
	public final ContactList source;
	public final ContactFilter2 filter;

	public QueryRequest(ContactList list, ContactFilter2 contactFilter) {
		source = list;
		filter = contactFilter;
	}
}
