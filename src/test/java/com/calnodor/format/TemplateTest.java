package com.calnodor.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

	@Test
	public void keysAreReplacedAndDoubleBraceIsALiteralBrace() {
		assertEquals("Change Ann to Bob {x}",
				Template.a("Change {from} to {to} {{x}").a("from", "Ann").a("to", "Bob").a().toString());
		assertEquals("Mail was removed, Mail", Template.a("{app} was removed, {app}").a("app", "Mail").a().toString());
	}

	@Test
	public void unknownOrMissingKeysAreRefused() {
		try {
			Template.a("{app} was removed").a("contact", "Ann");
			fail("unknown key");
		} catch (IllegalArgumentException expected) {
		}
		try {
			Template.a("{from} to {to}").a("from", "Ann").a();
			fail("missing key");
		} catch (IllegalArgumentException expected) {
		}
	}
}
