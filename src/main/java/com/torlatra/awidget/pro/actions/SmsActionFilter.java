/*
 * Filters actions by package: a null package always passes, and any other must be one that
 * ContactActions.isVoipPackage accepts for the target.
 */
package com.torlatra.awidget.pro.actions;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.specs.ActionTarget;

final class SmsActionFilter implements ActionFilter {
	final Kernel kernel;
	
	SmsActionFilter(Kernel kernel) {
		this.kernel = kernel;
	}

	@Override
	public boolean accept(ActionType intent, String pkg, ActionTarget target) {
		return pkg == null ? true : ContactActions.isVoipPackage(kernel, pkg, target);
	}
	
}
