/*
 * Decides whether a candidate action, optionally for a named app, is offered.
 */
package com.torlatra.awidget.pro.actions;

import com.torlatra.awidget.pro.specs.ActionTarget;

public interface ActionFilter {
	boolean accept(ActionType actionType, String appTitle, ActionTarget target);
}
