/*
 * Builds the popup shown over one shortcut of a group widget. The shortcut's item XML becomes the
 * settings for a contact-shortcut view. The popup renderer is placed in a square one link wide,
 * centred on the shortcut's screen point and moved down by the title bar height. Its content comes
 * from a GenericIconProvider when the shortcut is found in the screen's shortcut list; otherwise a
 * view handler made by WidgetFactory supplies it.
 */
package com.torlatra.awidget.pro.draw;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.cache.GenericIconProvider;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.group.XmlPreferences;
import com.torlatra.awidget.pro.group.XmlWidgetStore;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.settings.DefaultSettings;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.TitleBarHelper;

import java.util.ArrayList;

/**
 * Popup for a shortcut of a group widget: its settings, its widget view and
 * the {@link ScreenRenderer} placed over the shortcut's position.
 */
public class ShortcutPopup {

    public final int id;
    public final ScreenRenderer popup;
    public final String label;
    public final WidgetConfig view;

    public ShortcutPopup(Activity activity, GroupWidget w, ScreenRenderer screen, ShortcutItem shortcut) {
        id = shortcut.getId();

        Kernel kernel = Kernel.fromContext(activity);

        // The item's XML text, which also backs the settings store built below.
        label = w.getItemXml(activity, id);

        WidgetSettings defaultSettings = new WidgetSettings(kernel, id,
                new XmlPreferences(
                        new XmlWidgetStore(label)));
        view = new ContactShortcut(id, kernel, defaultSettings, null);

        ArrayList<ShortcutItem> list = screen.getConfig().getDataSource().getShortcuts();
        int relativeIndex = -1;
        // Shortcuts are matched by getIndex, not by identity; the last match wins, and -1 means no
        // match.
        for (int i = 0; i < list.size(); i++) {
            if (shortcut.getIndex() == list.get(i).getIndex()) {
                relativeIndex = i;
            }
        }

        Point p = screen.pointOf(shortcut);
        int half = kernel.getLinkWidth() / 2;
        int header = TitleBarHelper.loadTitleBarHeight(activity);

        // Example: point (200, 300), link width 80 and header 24 give the rect 160, 284, 240, 364.
        Rect rect = new Rect(p.x - half, p.y - half + header, p.x + half, p.y + half + header);
        DefaultSettings settings = new DefaultSettings(kernel, view, w);

        popup = new ScreenRenderer(rect, activity, relativeIndex == -1 ?
                WidgetFactory.createViewHandler(kernel, (AnimationParams) settings, (WidgetConfig) null) :
                new GenericIconProvider(kernel, settings, relativeIndex, w), header, 0);
    }
}
