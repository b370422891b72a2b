package com.torlatra.awidget.pro.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.provider.ContactsContract;
import android.util.SparseArray;

import com.android.providers.contacts.ContactsProvider;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.WidgetTypes;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.JsonSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupBackupTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Kernel kernel;

	@Before
	public void setUp()
	{
		kernel = (Kernel) RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	private static GroupItem item(int id, String name) throws Exception
	{
		JSONObject o = new JSONObject();
		o.put(JsonSettings.intKey(1), id);
		o.put(JsonSettings.stringKey(1), name);
		o.put(JsonSettings.stringKey(2), name);
		return new GroupItem(o.toString(), false);
	}

	@Test
	public void groupWidgetBackedUpToFileIsRestoredUnderAnotherId() throws Exception
	{
		GroupWidget group = new GroupWidget(7, kernel, new WidgetSettings(kernel, 7), null);
		group.saveWidgetType(kernel, WidgetTypes.WIDGET_TYPE_GROUP);
		group.setContactName(kernel, "Family & friends");
		group.saveBuildStamp(kernel);
		ArrayList<GroupItem> items = new ArrayList<GroupItem>();
		items.add(item(100, "Ann"));
		items.add(item(101, "Bob"));
		SparseArray<String> xml = new SparseArray<String>();
		xml.put(100, new XmlWidgetStore(100).toXmlString());
		group.setItems(kernel, items, xml);

		// "Yes" on the file name dialog writes the chosen widgets.
		final String[] written = new String[1];
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		BackupCreateCallback create = new BackupCreateCallback(activity, file -> written[0] = file);
		List<BackupEntry> chosen = Collections.singletonList(new BackupEntry(7, 1, null, "Family", ""));
		new BackupNameCallback(create, tmp.getRoot().getPath(), chosen).onPicked("mine");
		assertEquals(new File(tmp.getRoot(), "mine.brxml").getPath(), written[0]);

		// The restore list offers the widget, and restoring it fills a new widget.
		List<BackupEntry> entries = new BackupFile(written[0]).readWidgets(kernel);
		assertEquals(1, entries.size());
		assertEquals("Family & friends", entries.get(0).name);
		assertEquals(WidgetTypes.WIDGET_TYPE_GROUP, entries.get(0).widgetType);

		GroupWidget restored = new GroupWidget(9, kernel, new WidgetSettings(kernel, 9), entries.get(0).getBackupId());
		assertEquals(2, restored.getItems().size());
		assertEquals("Bob", restored.getItems().get(1).getName());
		assertEquals("Family & friends", restored.getContactName(kernel));
		assertEquals(xml.get(100), restored.getItemXml(kernel, 100));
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
