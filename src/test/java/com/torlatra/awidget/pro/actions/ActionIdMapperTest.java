/*
 * Checks how ActionIdMapper gives phone-call shortcuts icon ids. icon() picks a free id for a
 * phone type, adds it to the shared set and returns its drawable, so each call sees the ids taken
 * before it.
 */
package com.torlatra.awidget.pro.actions;

import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torlatra.awidget.pro.R;

import org.junit.Test;

import java.util.HashSet;

public class ActionIdMapperTest {
	private static int icon(int phoneType, HashSet<Integer> used) {
		int id = ActionIdMapper.pickFreeIconId(ActionType.ACTION_PHONE_CALL, phoneType, used);
		used.add(id);
		return ActionIdMapper.getIcon(id);
	}

	@Test
	public void numbersOfOneTypeTakeItsFirstThenSecondIcon() {
		HashSet<Integer> used = new HashSet<Integer>();
		assertEquals(R.drawable.call_mobile, icon(Phone.TYPE_MOBILE, used));
		assertEquals(R.drawable.call_mobile_2, icon(Phone.TYPE_MOBILE, used));
		// A third mobile number still shows the second mobile icon.
		assertEquals(R.drawable.call_mobile_2, icon(Phone.TYPE_MOBILE, used));
		assertEquals(R.drawable.call_home, icon(Phone.TYPE_HOME, used));
		// A custom phone type falls back to the plain call icon.
		assertEquals(R.drawable.call, icon(Phone.TYPE_CUSTOM, used));
		assertEquals(R.drawable.email, ActionIdMapper.getIcon(ActionIdMapper.pickFreeIconId(ActionType.ACTION_EMAIL, 0, used)));
	}
}
