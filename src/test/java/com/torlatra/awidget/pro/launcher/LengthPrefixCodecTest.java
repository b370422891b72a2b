/*
 * Checks the codec that stores a component with its label and an optional prefix. In
 * ".4{ab}com.app:com.app.Main=App" the 4 is the length of "{ab}", which is split off before the
 * value and the key are read; a string without the leading dot has no prefix.
 */
package com.torlatra.awidget.pro.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LengthPrefixCodecTest
{
	@Test
	public void prefixedComponentReadsBackAsComponentLabelAndPrefix()
	{
		String saved = LengthPrefixCodec.encodeLengthPrefixed("com.app:com.app.Main", "App", "{ab}");

		assertEquals(".4{ab}com.app:com.app.Main=App", saved);
		assertEquals("com.app:com.app.Main", LengthPrefixCodec.getValue(saved));
		assertEquals("App", LengthPrefixCodec.getKey(saved));
		assertEquals("{ab}", LengthPrefixCodec.stripPrefix(saved));
		assertEquals("com.app", LengthPrefixCodec.getLeftColonPart(LengthPrefixCodec.getValue(saved)));
	}

	@Test
	public void unprefixedValueIsReadWhole()
	{
		assertEquals("a:b", LengthPrefixCodec.getValue("a:b"));
		assertEquals(null, LengthPrefixCodec.stripPrefix("a:b"));
	}
}
