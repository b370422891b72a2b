/*
 * Holds two ordinal tables built in one static initialiser. imActionMap numbers the IM call and IM
 * open values of ImAction as 1 and 2. actionTypeMap numbers fifteen ActionType constants 1 to 15,
 * starting with edit contact and ending with application. Slots for constants that are not listed
 * stay 0.
 */
package com.torlatra.awidget.pro.actions;

import com.torlatra.awidget.pro.utils.ImAction;

// Ordinal lookup tables for switch statements over ImAction and ActionType.
class ImActionSwitchMap {
  /**
   * Sized from ImAction.values(), so each of its ordinals has a slot.
   */
  static final int[] imActionMap = new int[ImAction.values().length];
  /**
   * Not assigned at declaration; it is created in the static block after imActionMap is filled.
   * Because it is final, the static block must assign it exactly once.
   */
  static final int[] actionTypeMap;
  static {
    // Guarded so that a NoSuchFieldError for a missing ImAction constant leaves the rest of the
    // table intact.
    try {
      imActionMap[ImAction.IM_CALL.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      imActionMap[ImAction.IM_OPEN.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    // The array must be allocated before the guarded writes below, or the first write would hit a
    // null array.
    actionTypeMap = new int[ActionType.values().length];
    try {
      // ACTION_EDIT_CONTACT, with ordinal 3, receives 1.
      actionTypeMap[ActionType.ACTION_EDIT_CONTACT.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_EMAIL.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_MORE.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_WEBSITE.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_SMS.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_IM.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_IM_CALL.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_PHONE_CALL.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_CALL_SKYPE_OUT.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_CALL_VIBER.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_VIDEO_CALL.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_FACEBOOK_IM.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_SOCIAL_NETWORK.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_POST_ADDRESS.ordinal()] = 14;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_APPLICATION.ordinal()] = 15;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
