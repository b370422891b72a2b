/*
 * Kinds of contact detail that ContactQueries.getContactItems lists per contact.
 */
package com.torlatra.awidget.pro.parts;

public enum ContactDataKind {
    PHONES, EMAILS, WEBSITES, IMS, POST_ADDRESS
}
