/*
 * Gives fifteen ActionType constants case numbers 1 to 15, from IM first to Facebook IM last.
 * Launcher, group item and bookmark are not listed and stay 0. Entries are keyed by ordinal() at
 * class initialisation, so reordering the enum constants still yields matching slots.
 */
package com.torlatra.awidget.pro.actions;

// Ordinal lookup table for switch statements over ActionType.
class ActionTypeSwitchMap {
    /**
     * Entry 0 means no case number was assigned. For example, ACTION_SMS has ordinal 1, so
     * actionTypeMap[1] becomes 8.
     */
    static final int[] actionTypeMap = new int[ActionType.values().length];
    static {
        // Each assignment is guarded on its own, so a constant missing from the loaded enum raises
        // NoSuchFieldError only for its own line.
        try {
            actionTypeMap[ActionType.ACTION_IM.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_IM_CALL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_EDIT_CONTACT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_PHONE_CALL.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_VIDEO_CALL.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_CALL_SKYPE_OUT.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_CALL_VIBER.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_SMS.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_EMAIL.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_WEBSITE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_POST_ADDRESS.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // ACTION_APPLICATION, with ordinal 8, receives 12 here.
            actionTypeMap[ActionType.ACTION_APPLICATION.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_MORE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_SOCIAL_NETWORK.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionTypeMap[ActionType.ACTION_FACEBOOK_IM.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
