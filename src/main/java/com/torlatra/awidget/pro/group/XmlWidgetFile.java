package com.torlatra.awidget.pro.group;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlatra.awidget.pro.PreferenceEditorHelper;
import com.torlatra.awidget.pro.utils.FileUtils;
import com.torlatra.awidget.pro.utils.Pair;
import com.torlatra.awidget.pro.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A backup file: one "widget" element per widget under the root, each with its id attribute, its
 * contact and its settings. Settings are named without the "WidgetContact<id>_" prefix, so a
 * widget can be restored under any id. XmlWidgetStore keeps one sub-widget in the same element
 * form.
 */
public class XmlWidgetFile {

	private final String path;
	private final Document document;

	public XmlWidgetFile(String path) {
		this.path = path;
		try {
			File file = new File(path);
			// A missing file starts an empty backup.
			if (file.exists()) {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			} else {
				document = newDocument();
				document.appendChild(document.createElement("widgets"));
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public String getPath() {
		return path;
	}

	/**
	 * Adds the widget with these preference entries (full keys, as PreferencesStore lists them)
	 * and contact.
	 */
	public void writeEntries(int id, List<Pair<String, String>> entries, String contact) {
		Element widget = createWidget(document, id);
		String prefix = "WidgetContact" + id + "_";
		setContact(widget, contact);
		for (Pair<String, String> entry : entries) {
			if (entry.first.startsWith(prefix))
				setItemValue(widget, entry.first.substring(prefix.length()), entry.second);
		}
		document.getDocumentElement().appendChild(widget);
	}

	public Element[] getWidgets() {
		ArrayList<Node> nodes = XmlUtils.getChildNodesByName(document.getDocumentElement(), "widget");
		return nodes.toArray(new Element[nodes.size()]);
	}

	/**
	 * Writes the file to its path, or to fileName when that is given.
	 */
	public void save(String fileName) {
		File file = new File(fileName == null ? path : fileName);
		if (!FileUtils.writeTextFile(XmlUtils.nodeToString(document), file.getParentFile(), file.getName()))
			throw new RuntimeException("Cannot write " + file);
	}

	/**
	 * Null when the widget has no such setting.
	 */
	public static String getItemValue(Element widget, String prop) {
		Element item = findItem(widget, prop);
		return item == null ? null : XmlUtils.getTextContent(item);
	}

	/**
	 * Copies the widget of the backup id ("id*file") into the preferences under newWidgetId.
	 */
	public static void restoreWidget(Context context, int newWidgetId, String backupId) {
		Pair<Integer, String> source = BackupEntry.parseBackupId(backupId);
		Element widget = null;
		for (Element e : new XmlWidgetFile(source.second).getWidgets()) {
			if (String.valueOf(source.first).equals(e.getAttribute("id")))
				widget = e;
		}
		if (widget == null)
			throw new RuntimeException("backupId: " + backupId);

		SharedPreferences.Editor editor = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE).edit();
		String contact = getContact(widget);
		if (contact != null)
			PreferenceEditorHelper.putContact(editor, newWidgetId, contact);
		for (Node item : XmlUtils.getChildNodesByName(widget, "item"))
			PreferenceEditorHelper.putValue(editor, newWidgetId, ((Element) item).getAttribute("name"), XmlUtils.getTextContent(item));
		editor.commit();
	}

	static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	static Element createWidget(Document document, int id) {
		Element widget = document.createElement("widget");
		widget.setAttribute("id", String.valueOf(id));
		return widget;
	}

	/**
	 * A null value removes the setting.
	 */
	static void setItemValue(Element widget, String prop, String value) {
		Element item = findItem(widget, prop);
		if (item != null)
			widget.removeChild(item);
		if (value != null) {
			item = widget.getOwnerDocument().createElement("item");
			item.setAttribute("name", prop);
			XmlUtils.setTextContent(item, value);
			widget.appendChild(item);
		}
	}

	static String getContact(Element widget) {
		Node contact = XmlUtils.getChildNode(widget, "contact");
		return contact == null ? null : XmlUtils.getTextContent(contact);
	}

	static void setContact(Element widget, String contact) {
		Node old = XmlUtils.getChildNode(widget, "contact");
		if (old != null)
			widget.removeChild(old);
		if (contact != null)
			XmlUtils.appendChildElement(widget, "contact", contact);
	}

	private static Element findItem(Element widget, String prop) {
		for (Node item : XmlUtils.getChildNodesByName(widget, "item")) {
			if (prop.equals(((Element) item).getAttribute("name")))
				return (Element) item;
		}
		return null;
	}
}
