/*
 * Checks shake detection in AccelerometerManager. An accelerometer is registered with the shadow
 * sensor manager, the manager gets the kernel, and a listener collects each force it reports.
 * Readings are fed straight into onReading with rising timestamps, so the test needs no sensor
 * events. The manager is driven through static calls, so stopListening at the end ends the session
 * this test started.
 */
package com.torlatra.awidget.pro.external;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.torlatra.awidget.pro.Kernel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerManagerTest {

	@Test
	public void onlyAStrongChangeCountsAsAShake() {
		Kernel kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		SensorManager sensors = (SensorManager) kernel.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added so that one is present when listening starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AccelerometerManager.setKernel(kernel);
		final List<Float> shakes = new ArrayList<Float>();
		AccelerometerManager.startListening(new TiltListener() {
			@Override
			public void onTilt(float force) {
				shakes.add(force);
			}
		});

		// Rest reads about 9.8 on z only; the second reading changes each axis by at most 1, too
		// little to count.
		AccelerometerManager.onReading(0f, 0f, 9.8f, 1000);
		AccelerometerManager.onReading(1f, 1f, 9.8f, 2000);
		assertEquals(0, shakes.size());
		// x jumps to 15 while z drops to 0, a large change that the listener reports once.
		AccelerometerManager.onReading(15f, 1f, 0f, 3000);
		assertEquals(1, shakes.size());
		// a second jolt right after the first is the same shake
		AccelerometerManager.onReading(0f, 0f, 9.8f, 3100);
		assertEquals(1, shakes.size());
		AccelerometerManager.stopListening();
	}
}
