package com.torlatra.awidget.pro.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torlatra.awidget.pro.AWidgetProvider;
import com.torlatra.awidget.pro.parts.ActivitySelectContacts;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest
{
	@Test
	public void startsTheContactPickerAndAddressesWidgetUpdates()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		Navigator.startSelectContacts(activity, 423);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ActivitySelectContacts.class.getName(), started.getComponent().getClassName());

		Navigator.sendWidgetUpdateBroadcast(activity, 12);
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent update = sent.get(sent.size() - 1);
		assertEquals(AWidgetProvider.class.getName(), update.getComponent().getClassName());
		assertEquals("12", update.getData().getQueryParameter("widget_id"));
	}
}
