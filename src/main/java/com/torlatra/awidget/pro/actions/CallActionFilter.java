/*
 * Accepts an action when ContactActions.isActionEnabled allows it.
 */
package com.torlatra.awidget.pro.actions;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.specs.ActionTarget;

final class CallActionFilter implements ActionFilter {
	final Kernel kernel;
	
	CallActionFilter(Kernel kernel) {
		this.kernel = kernel;
	}

	@Override
	public boolean accept(ActionType intent, String pkg, ActionTarget target) {
		// The arguments are reordered: target comes before pkg.
		return ContactActions.isActionEnabled(kernel, intent, target, pkg);
	}
	
}
