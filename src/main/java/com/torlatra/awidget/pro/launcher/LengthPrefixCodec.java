/*
 * Encodes strings of the form "." plus prefix length plus prefix plus data, where data is a key or
 * "key=value", and splits colon pairs. Decoding recognizes only prefixes that start with '{';
 * values without such a prefix pass through unchanged.
 */
package com.torlatra.awidget.pro.launcher;

import com.torlatra.awidget.pro.utils.StringUtils2;

public class LengthPrefixCodec 
{
	public static String getKey(String value)
	{
		String data = parseLengthPrefix(value, true);
		// data is null only for a null value, since an unprefixed value comes back whole.
		if(data == null) return null;
		
		return StringUtils2.substringAfter(data, '=');
	}
	
	public static String getValue(String value)
	{
		String data = parseLengthPrefix(value, true);
		if(data == null) return null;
		
		return StringUtils2.substringBefore(data, '=');
	}
	
	@Deprecated
	public static String joinPair(String key, String value)
	{
		if(value != null) return key + "=" + value;
		
		return key;
	}
	
	public static String encodeLengthPrefixed(String key, String value, String prefix)
	{
		String data;
		if(value == null)
			data = key;
		else
			data = key + "=" + value;
		
		if(prefix == null || prefix.length() == 0) return data;
		
		// For example, key "k", value "v" and prefix "{a}" give ".3{a}k=v"; a null or empty prefix
		// returns the data alone.
		return "." + String.valueOf(prefix.length()) + prefix + data;
	}
	
	public static String getLeftColonPart(String value)
	{
		return StringUtils2.substringBefore(value, ':');
	}

	public static String getRightColonPart(String value)
	{
		return StringUtils2.substringAfter(value, ':');
	}
	
	public static String joinColon(String a, String b)
	{
		// Null parts become empty, so joinColon(null, "x") gives ":x".
		return (a != null ? a : "") + ":" + (b != null ? b : "");
	}
	
	public static String stripPrefix(String value)
	{
		return parseLengthPrefix(value, false);
	}

	// Parses ".<length>{..." values; returns either the text after the prefix or the prefix itself
	private static String parseLengthPrefix(String value, boolean returnValue)
	{
		// For ".3{a}k=v" the digits end at index 2 with '{' and length 3 is parsed, giving "k=v"
		// for the data or "{a}" for the prefix; any other shape falls through to the end.
		if(value != null && value.length() > 0 && value.charAt(0) == '.')
		{
			for(int i = 1; i < value.length(); ++i)
			{
				char ch = value.charAt(i);
				if(!Character.isDigit(ch))
				{
					if(i > 1 && ch == '{')
					{
						int length = Integer.parseInt(value.substring(1, i));
						if(returnValue) return value.substring(i + length, value.length());
						
						return value.substring(i, i + length);
					}
					
					break;
				}
			}
		}
		
		if(returnValue) return value;
		return null;
	}
}
