/*
 * Converts an int array or a string list into a new String array of the same length, with elements
 * kept in order.
 */
package com.torlatra.awidget.pro.utils;

import java.util.ArrayList;

public class ArrayUtils {
	public static String[] intArrayToStrings(int[] src) {
		String[] result = new String[src.length];
		for (int i = 0; i < src.length; i++) result[i] = String.valueOf(src[i]);
		
		return result;
	}
	
	public static String[] listToStringArray(ArrayList<String> array) {
		String[] result = new String[array.size()];
		array.toArray(result);
		return result;
	}
}
