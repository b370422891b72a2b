/*
 * Drives one animation from timer ticks. Each step reads the current renderer's state, moves a
 * two-stage completion flag (pending, then finished) and asks the view to draw a frame. Once
 * setNext is called, the chained step's renderer and callback replace the original ones. With
 * repeat set, a finished controller keeps drawing frames; without it, a finished controller does
 * nothing further. Cancelling stops both stepping and frame waits.
 */
package com.torlatra.awidget.pro.animation;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.draw.AnimatedSurfaceView;
import com.torlatra.awidget.pro.draw.ScreenRenderer;
import com.torlatra.awidget.pro.contracts.ItemRenderer;
import com.torlatra.awidget.pro.contracts.ResultCallback;

import java.lang.ref.WeakReference;

public final class AnimationController {

	private final ScreenRenderer source;
	private final WeakReference<AnimatedSurfaceView> viewRef;
	private final ResultCallback<Object> callback;
	private final boolean repeat;
	private boolean finished = false;
	private boolean cancelled = false;

	/**
	 * Once set, this replaces source and callback for stepping and starting.
	 */
	private AnimationStep next = null;
	private boolean pending = false;

	public AnimationController(AnimatedSurfaceView view, ScreenRenderer source, ResultCallback<Object> callback, boolean repeat) {
		this.source = source;
		this.viewRef = new WeakReference<AnimatedSurfaceView>(view);
		this.callback = callback;
		this.repeat = repeat;
	}

	public void step() {

		if (!cancelled) {

			if (finished) {

				if (repeat) {
					waitForView();
				}

			} else {

				ScreenRenderer current = null == this.next ? this.source : this.next.source;
				ResultCallback<Object> callback = null == this.next ? this.callback : this.next.listener;

				AnimationState state = current.getRenderer().getState();
				makeStep(state.progress, state.reversed, current, callback);

				waitForView();
			}
		}
	}

	private void makeStep(double progress, boolean reversed, ScreenRenderer current, ResultCallback<Object> cb) {

		ItemRenderer target = current.getRenderer();

		// Completion takes two steps: the step that first sees progress at 1 sets pending, and the
		// next step fires the callback. If the state was reversed in between, pending is cleared
		// and no callback fires.
		if (pending) {

			if (reversed) {

				pending = false;

			} else {

				// Only the original source's renderer is released here, and only when a callback
				// is present.
				boolean release = (this.next == null);

				if (null != cb) {

					Kernel.logVerbose("make_step.3");

					cb.onResult(null);
					if (release) {
						target.release();
					}
				}

				finished = true;
			}
		}

		// The check comes after the pending block, so the callback fires no earlier than the step
		// after completion is observed.
		if (AnimationHelper.isComplete(progress) && !reversed) {

			Kernel.logVerbose("make_step.6");

			pending = true;
		}
	}

	public final void cancel(boolean value) {

		Kernel.logVerbose("AnimationController.cancel");

		cancelled = value;
	}

	public final void startAnimation() {

		Kernel.logVerbose("AnimationController.startAnimation");

		// Clears completion flags, then toggles the active stage's renderer, which starts it or
		// reverses it.
		finished = false;
		pending = false;

		if (null == next) {
			source.getRenderer().toggle();
		} else {
			next.source.getRenderer().toggle();
		}
	}

	private void waitForView() {

		AnimatedSurfaceView view = viewRef.get();
		if (null != view) {

			int count = 0;
			// Tries up to 50 times, 50 ms apart (about 2.5 s), and stops as soon as drawFrame
			// returns true or the controller is cancelled.
			while (count++ < 50) {

				try {

					if (!cancelled && !view.drawFrame(false)) {

						Thread.sleep(50);

					} else {

						break;
					}

				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Kernel.reportExceptionWithCode(ex, 71);
					break;
				}
			}
		}
	}

	public void setNext(AnimationStep value) {
		this.next = value;
	}
}
