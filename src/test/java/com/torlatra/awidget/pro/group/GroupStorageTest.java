package com.torlatra.awidget.pro.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.provider.ContactsContract;

import com.android.providers.contacts.ContactsProvider;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.specs.ContactShortcut;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How a group keeps its contacts: each contact's settings in its own XML, the item list in the
 * legacy and the current format.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupStorageTest
{
	private Kernel kernel;

	@Before
	public void setUp()
	{
		kernel = (Kernel) RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void subWidgetSettingsLiveInItsXmlAndReadBack()
	{
		XmlWidgetStore store = new XmlWidgetStore(105);
		ContactShortcut sub = new ContactShortcut(105, kernel, new WidgetSettings(kernel, 105, new XmlPreferences(store)), 0, "ann-key");
		WidgetGroupSetup.initializeWidget(kernel, sub);
		sub.setSetting(kernel, "TextColor", "-16711936");
		sub.saveActions(kernel);

		// Nothing reaches the app's own preferences.
		for (String key : kernel.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", 0).getAll().keySet())
			assertFalse(key, key.startsWith("WidgetContact105"));

		XmlWidgetStore copy = new XmlWidgetStore(store.toXmlString());
		ContactShortcut back = new ContactShortcut(copy.widgetId, kernel, new WidgetSettings(kernel, copy.widgetId, new XmlPreferences(copy)), null);
		assertEquals("ann-key", back.getSubtitle());
		assertEquals(Integer.valueOf(0xFF00FF00), back.getIntSetting(kernel, "TextColor"));
		// The stamped build makes the actions come back from the saved list.
		assertEquals(sub.getActions().size(), back.getActions().size());
	}

	@Test
	public void itemsOfOldBuildsAreReadInTheLegacyFormat() throws Exception
	{
		ArrayList<GroupItem> items = new ArrayList<GroupItem>();
		ItemListCodec.parseItems(kernel, items, "5:Ann:2|1|7:Mobile$$$AWIDGET_SEPARATOR$$$note\n", 90);
		assertEquals(1, items.size());
		assertEquals(5, items.get(0).id);
		assertEquals("Ann", items.get(0).getName());
		assertEquals("Mobile", items.get(0).getDisplayName());
		assertEquals("note", items.get(0).getNote());
		assertEquals(7, items.get(0).getSequence());

		// A current item written and read back keeps its fields and its own look; an unset skin
		// stays unset.
		items.get(0).getSettings().setSkinColor(5);
		String line = ItemListCodec.serializeItems(kernel, items);
		ItemListCodec.parseItems(kernel, items, line, 150);
		assertEquals("Mobile", items.get(0).getDisplayName());
		assertEquals(Integer.valueOf(5), items.get(0).getSettings().getSkinColor());
		assertNull(items.get(0).getSettings().getSkin());
	}
}
