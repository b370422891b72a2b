/*
 * Polled during long scans. collectMatches stops adding matches once it returns true.
 */
package com.torlatra.awidget.pro.parts;

public interface StopCondition
{
	public boolean shouldStop ();
}
