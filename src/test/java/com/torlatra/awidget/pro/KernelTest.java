package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KernelTest {

	@Test
	public void appStartReadsTheIconSizesAndAnswersUnpaid() {
		Kernel kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		assertTrue(kernel.isInitialized());
		// icon sizes come from the drawables' widths
		assertTrue(kernel.getButtonPressedWidth() > 0 && kernel.getLinkWidth() > 0);
		// no billing in the app: the purchase checks answer unpaid
		assertFalse(kernel.isPremium());
		assertFalse(kernel.isFullVersion());
		assertEquals(0, kernel.getProType());
	}
}
