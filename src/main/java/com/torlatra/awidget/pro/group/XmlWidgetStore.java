package com.torlatra.awidget.pro.group;

import com.torlatra.awidget.pro.utils.ValueUtils;
import com.torlatra.awidget.pro.utils.XmlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One group sub-widget's settings as an XML "widget" element, in the form XmlWidgetFile writes. It
 * travels in the extra "SubWidgetXML" and is kept in the group's setting "ItemXml" plus its id.
 */
public class XmlWidgetStore {
	public final int widgetId;
	private final Element widget;

	public XmlWidgetStore(String xml) {
		widget = XmlUtils.parseXml(xml).getDocumentElement();
		widgetId = ValueUtils.parseIntOrZero(widget.getAttribute("id"));
	}

	/**
	 * A new, empty sub-widget.
	 */
	public XmlWidgetStore(int widgetId) {
		this.widgetId = widgetId;
		widget = XmlWidgetFile.createWidget(XmlWidgetFile.newDocument(), widgetId);
	}

	public String toXmlString() {
		return XmlUtils.nodeToString(widget);
	}

	String getValue(String prop) {
		return XmlWidgetFile.getItemValue(widget, prop);
	}

	void setValue(String prop, String value) {
		XmlWidgetFile.setItemValue(widget, prop, value);
	}

	String getContact() {
		return XmlWidgetFile.getContact(widget);
	}

	void setContact(String contact) {
		XmlWidgetFile.setContact(widget, contact);
	}

	/**
	 * The settings by name, in document order.
	 */
	Map<String, String> getValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Node item : XmlUtils.getChildNodesByName(widget, "item"))
			values.put(((Element) item).getAttribute("name"), XmlUtils.getTextContent(item));
		return values;
	}
}
