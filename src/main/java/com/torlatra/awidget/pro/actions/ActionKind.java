/*
 * Kinds of contact data for which ActionCollector gathers actions.
 */
package com.torlatra.awidget.pro.actions;

public enum ActionKind {
	CALL, SMS, EMAIL, IM, ADDRESS, URL, OTHERS
}
