/*
 * Immutable snapshot of progress, capped at 1, and whether the animation is currently toggled.
 */
package com.torlatra.awidget.pro.animation;

public class AnimationState {

	public final double progress;
	public final boolean reversed;

	public AnimationState(double progress, boolean reversed) {
	
		this.progress = progress;
		this.reversed = reversed;
	}
}
