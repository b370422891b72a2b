/*
 * Measures how far a press-and-hold has advanced toward a 2500 ms threshold, as a fraction from 0
 * to 1.
 */
package com.torlatra.awidget.pro.helpers;

import com.torlatra.awidget.pro.Kernel;

public final class LongPressTracker {
	private long startTime = 0;
	private static int DELAY_MS = 2500;
	public LongPressTracker(){}
	public final float progress(Kernel k, boolean reset){
		long currentTime = System.currentTimeMillis();
		
		if(reset == true)
			startTime = currentTime;
		
		// Example: 1000 ms after a reset gives 0.4; past 2500 ms it gives 1 and clears startTime,
		// so isRunning turns false. Without any earlier reset startTime is 0, the elapsed time is
		// huge, and the result is 1.
		float progress = 0;
		if (currentTime - startTime > DELAY_MS) 
		{
			progress = 1;
			startTime = 0;
		} 
		else 
		{
			final double realProgress = (double)(currentTime - startTime) / DELAY_MS;
			progress = (float) (0f + 1f * realProgress);
		}
		
		return progress;
	}
	public final boolean isRunning()
	{
		return startTime != 0;
	}
}
