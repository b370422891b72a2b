/*
 * Tests how ContactShortcut loads its actions and picks a default: once from settings written in
 * the older indexed key format with a stored default id, and once from the contact's current data
 * when no default is stored. Each test builds widgets from a fresh fixture contact through the
 * application's kernel.
 */
package com.torlatra.awidget.pro.specs;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.PreferencesStore;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ActionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Loading a contact widget's actions and choosing its default one.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactShortcutTest {
	private Kernel kernel;
	private TestContact ann;

	@Before
	public void setUp() {
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		ann = new TestContact();
	}

	@Test
	public void legacyIndexedActionsLoadWithTheStoredDefault() {
		// The contact, a build number of 120 and DefaultShortcutId "2" are stored, so the expected
		// default is the second slot, the SMS.
		WidgetSettings settings = new WidgetSettings(kernel, 9);
		settings.setContact(kernel, 9, TestContact.LOOKUP, ann.id);
		settings.putInt(kernel, "Build", 120);
		settings.putString(kernel, "DefaultShortcutId", "2");
		SharedPreferences.Editor old = new PreferencesStore(kernel).preferences.edit();
		// Each slot holds an action name and a data string of three lines: the phone row, a number
		// and the phone.
		String[][] slots = { { ActionUtils.getName(ActionType.ACTION_PHONE_CALL), ann.phoneRow + "\n109\n" + TestContact.PHONE },
				{ ActionUtils.getName(ActionType.ACTION_SMS), ann.phoneRow + "\n125\n" + TestContact.PHONE } };
		for (int i = 0; i < slots.length; i++) {
			// Slots are numbered from 1, so index i is written as slot i+1.
			old.putString(PreferencesStore.buildIndexedKey(9, TestContact.LOOKUP, i + 1, "action"), slots[i][0]);
			old.putString(PreferencesStore.buildIndexedKey(9, TestContact.LOOKUP, i + 1, "data"), slots[i][1]);
		}
		// commit() writes synchronously, so the values exist before ContactShortcut reads them.
		old.commit();

		ContactShortcut widget = new ContactShortcut(9, kernel, settings, null);
		assertEquals(2, widget.getActions().size());
		ShortcutItem sms = widget.getActions().get(1);
		assertEquals(ActionType.ACTION_SMS, sms.action);
		assertEquals(TestContact.PHONE, sms.data);
		assertEquals(Integer.valueOf(sms.id), widget.getDefaultValue(kernel));
	}

	@Test
	public void defaultIsTheMobileCallElseTheFirstOtherAction() {
		// The fixture's mobile number is removed and a home number is added before a new mobile
		// one, so the mobile call is not the first phone.
		ann.remove(ann.phoneRow);
		long home = ann.addPhone("+1444", Phone.TYPE_HOME);
		long mobile = ann.addPhone("+1666", Phone.TYPE_MOBILE);
		ContactShortcut widget = new ContactShortcut(10, kernel, new WidgetSettings(kernel, 10), ann.id, TestContact.LOOKUP);
		assertEquals("+1666", widget.createItem(kernel, widget.getDefaultValue(kernel)).getName());

		// With no phone left, the default falls to the e-mail action.
		ann.remove(home);
		ann.remove(mobile);
		widget = new ContactShortcut(11, kernel, new WidgetSettings(kernel, 11), ann.id, TestContact.LOOKUP);
		assertEquals(ActionType.ACTION_EMAIL, widget.createItem(kernel, widget.getDefaultValue(kernel)).actionType);
	}
}
