/*
 * Tests which intent each shortcut of a new contact widget starts. The setup builds a
 * ContactShortcut for widget 7 over a fresh TestContact. item() finds that widget's shortcut of a
 * given ActionType, and tap() runs it through WidgetFactory's normal or long action and returns
 * the next activity the application context started. The last test calls performAction with an
 * Activity and false instead of the application and true, removes the e-mail row first, and
 * expects a warning dialog whose positive button opens the contact.
 */
package com.torlatra.awidget.pro.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.specs.TestContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A new contact widget for a contact with a mobile number and an e-mail, and taps on its shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
	private Kernel kernel;
	private TestContact ann;
	private ContactShortcut widget;

	@Before
	public void newContactWidget() {
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		ann = new TestContact();
		widget = new ContactShortcut(7, kernel, new WidgetSettings(kernel, 7), ann.id, TestContact.LOOKUP);
	}

	/**
	 * Linear search over a freshly created item list; the first match wins, and an AssertionError
	 * naming the type means the widget has no such shortcut.
	 */
	private ShortcutItem item(ActionType type) {
		for (ShortcutItem item : widget.createItems(kernel)) {
			if (item.actionType == type) return item;
		}
		throw new AssertionError("no " + type);
	}

	private Intent tap(ActionType type, boolean longTap) {
		if (longTap) {
			WidgetFactory.performLongAction(kernel, item(type), widget, true, false);
		} else {
			WidgetFactory.performAction(kernel, item(type), widget, true, false);
		}
		// Robolectric hands out started activities in order, so each tap reads the intent it
		// caused itself.
		return shadowOf(kernel).getNextStartedActivity();
	}

	@Test
	public void tapStartsTheActionsIntent() {
		Intent call = tap(ActionType.ACTION_PHONE_CALL, false);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The plus sign of the number appears percent-encoded as %2B in the tel: URI; the SMS test
		// below expects the same in smsto:.
		assertEquals("tel:%2B1555", call.getDataString());

		Intent sms = tap(ActionType.ACTION_SMS, false);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:%2B1555", sms.getDataString());

		Intent email = tap(ActionType.ACTION_EMAIL, false);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The send intent carries the address in the EXTRA_EMAIL array, with that address alone.
		assertArrayEquals(new String[] { TestContact.EMAIL }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		Intent edit = tap(ActionType.ACTION_EDIT_CONTACT, false);
		assertEquals(Intent.ACTION_VIEW, edit.getAction());
		// Editing opens the contact's own URI, the contacts content URI followed by its id.
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + ann.id, edit.getDataString());
	}

	@Test
	public void longTapOffersTheChooser() {
		Intent chooser = tap(ActionType.ACTION_SMS, true);
		// A long tap wraps the same SENDTO intent in ACTION_CHOOSER under EXTRA_INTENT instead of
		// starting it directly.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void removedAddressWarnsAndYesOpensTheContact() {
		// Removing the stored e-mail row means the widget's address no longer exists when the
		// shortcut runs.
		ann.remove(ann.emailRow);
		android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
		WidgetFactory.performAction(activity, item(ActionType.ACTION_EMAIL), widget, false, false);

		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's handling is posted, so the looper must idle before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + ann.id, opened.getDataString());
	}
}
