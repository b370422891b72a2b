package com.torlatra.awidget.pro.group;

import com.torlatra.awidget.pro.specs.ContactShortcut;

/**
 * A sub-widget being edited: its config over its XML store, and whether its XML must be saved.
 */
final class CachedWidget {
    final ContactShortcut config;
    final XmlWidgetStore store;
    private boolean dirty;

    CachedWidget(ContactShortcut config, XmlWidgetStore store, boolean dirty) {
        this.config = config;
        this.store = store;
        this.dirty = dirty;
    }

    boolean isDirty() {
        return dirty;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
