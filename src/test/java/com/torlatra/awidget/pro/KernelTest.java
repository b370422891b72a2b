package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KernelTest {

	@Test
	public void appStartBuildsTheSharedParts() {
		Kernel kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		assertTrue(kernel.isInitialized());
		assertNotNull(kernel.getLanguageLoader());
		assertNotNull(kernel.getPartsLoader());
		assertNotNull(kernel.getComponents());
		assertTrue(kernel.getButtonPressedWidth() > 0);
		// no billing in the app: the purchase checks answer unpaid
		assertFalse(kernel.isPremium());
		assertFalse(kernel.isFullVersion());
		assertEquals(0, kernel.getProType());
	}
}
