/*
 * Contract for an indexed store of DOM elements that can be appended to and listed.
 */
package com.torlatra.awidget.pro.contracts;

import org.w3c.dom.Element;

public interface XmlStore {

    Element getElementByIndex(int index);

    void addElement(Element element);

    Element[] getElements();

    Element getElementAt(int index);
}
