/*
 * Timer task that runs one controller step per tick and reports any exception from it. Cancelling
 * marks the controller cancelled, then cancels this task and the whole timer.
 */
package com.torlatra.awidget.pro.animation;

import com.torlatra.awidget.pro.Kernel;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationTask extends TimerTask {
	public final AnimationController controller;
	private final Timer timer;
	public AnimationTask(AnimationController controller, Timer timer) {
		this.controller = controller;
		this.timer = timer;
	}
	@Override
	public void run() {
		try {
			controller.step();
		} catch (Exception ex) {
			Kernel.reportExceptionWithCode(ex, 1);
		}
	}
	@Override
	public boolean cancel() {
		// Cancelling the controller first makes any running frame wait stop early.
		this.controller.cancel(true);
		boolean result = super.cancel();
		this.timer.cancel();
		this.timer.purge();
		return result;
	}
	public final void startAnimation() {
		controller.startAnimation();
	}
}
