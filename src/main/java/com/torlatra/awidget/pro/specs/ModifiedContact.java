package com.torlatra.awidget.pro.specs;

import com.torlatra.awidget.pro.parts.ContactDataKind;

/**
 * Pairs an action's stored contact value with the kind of contact data it came from.
 */
class ModifiedContact {
    public final String contactName;
    public final ContactDataKind source;

    public ModifiedContact(String name, ContactDataKind source) {
        contactName = name;
        this.source = source;
    }
}
