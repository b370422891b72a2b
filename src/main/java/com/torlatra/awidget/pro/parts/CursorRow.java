/*
 * Immutable pair of a row index and the Cursor that row comes from.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;

public class CursorRow
{
	public CursorRow(int index, Cursor c)
	{
		this.index = index;
		this.cursor = c;			
	}
	public final int index;
	public final Cursor cursor;
}
