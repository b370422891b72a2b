/*
 * A chained stage: once set on a controller, its source is animated and its listener notified in
 * place of the controller's own.
 */
package com.torlatra.awidget.pro.animation;

import com.torlatra.awidget.pro.draw.ScreenRenderer;
import com.torlatra.awidget.pro.contracts.ResultCallback;

public class AnimationStep {

	public final ScreenRenderer source;
	public final ResultCallback<Object> listener;

	public AnimationStep(ScreenRenderer source, ResultCallback<Object> listener) {
		this.listener = listener;
		this.source = source;
	}
}
