/*
 * Lets contact collection stop as soon as the owning LoadContactsTask is cancelled.
 */
package com.torlatra.awidget.pro.parts;

class CancelChecker implements StopCondition {
	final LoadContactsTask task;

	CancelChecker(LoadContactsTask loadContactsTask) {
		task = loadContactsTask;
	}

	@Override
	public boolean shouldStop() {
		return task.isCancelled();
	}
}
