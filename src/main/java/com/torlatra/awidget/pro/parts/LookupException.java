/*
 * Checked exception for a failed lookup, with an optional message.
 */
package com.torlatra.awidget.pro.parts;

public class LookupException extends Exception
{
	public LookupException()
	{
		super();
	}
	
	public LookupException(String nameSearchUid)
	{
		super(nameSearchUid);
	}
}
