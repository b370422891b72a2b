/*
 * Drives an AnimationController over a ScreenRenderer by calling AnimationTask.run() directly, so
 * the steps are counted without the Timer scheduling them. screen() builds an 80-by-80 renderer
 * for a red and green bookmarks test widget and stores a LocalAnimationSpeed in its settings
 * first. In the first test, one start and two runs leave the state reversed with no callback; a
 * second start and three more runs fire the callback once. The second test toggles the renderer
 * and checks that progress completes on the wall clock after durationFor(1) plus 20 ms.
 */
package com.torlatra.awidget.pro.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.draw.ScreenRenderer;
import com.torlatra.awidget.pro.draw.TestWidgets;
import com.torlatra.awidget.pro.settings.DefaultSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Timer;

/**
 * The demo's timer task opens the widget, and after a second start closes it and reports once.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationControllerTest {

	private final Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Counts calls of the result callback.
	 */
	private int closed = 0;

	private ScreenRenderer screen(int widgetId, int speed) throws Exception {
		WidgetConfig widget = TestWidgets.bookmarks(kernel, widgetId, Color.RED, Color.GREEN);
		// The speed is stored before the view handler is created from these settings.
		widget.getSettings().putInt(kernel, "LocalAnimationSpeed", speed);
		return new ScreenRenderer(new Rect(100, 200, 180, 280), activity,
				WidgetFactory.createViewHandler(kernel, new DefaultSettings(kernel, widget, null), null), 0, 0);
	}

	@Test
	public void openThenCloseReportsOnce() throws Exception {
		ScreenRenderer screen = screen(50, 0);
		AnimationTask task = new AnimationTask(new AnimationController(null, screen, new ResultCallback<Object>() {
			@Override
			public void onResult(Object value) {
				closed++;
			}
		}, false), new Timer());

		task.startAnimation();
		task.run();
		task.run();
		assertTrue(screen.getRenderer().getState().reversed);
		assertEquals(0, closed);

		task.startAnimation();
		task.run();
		task.run();
		task.run();
		assertEquals(1, closed);
		// Cancels the task so that the Timer created for it does not outlive the test.
		task.cancel();
	}

	@Test
	public void speedOfTheSettingsTimesTheAnimation() throws Exception {
		ScreenRenderer screen = screen(51, 1);
		screen.getRenderer().toggle();
		assertFalse(AnimationHelper.isComplete(screen.getRenderer().getState().progress));
		// The extra 20 ms gives slack beyond the computed duration before completion is checked.
		Thread.sleep(AnimationHelper.durationFor(1) + 20);
		assertTrue(AnimationHelper.isComplete(screen.getRenderer().getState().progress));
	}
}
