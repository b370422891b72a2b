/*
 * Numbers 1 to 13 follow the case labels of ActionUtils.getTitle one for one and in the same
 * order, from email to postal address. Types that getTitle has no case for (edit contact, more,
 * launcher, group item and bookmark) stay 0.
 */
package com.torlatra.awidget.pro.actions;

// Ordinal lookup table for switch statements over ActionType.
class ActionTitleSwitchMap {
  /**
   * The length comes from values(), so adding an enum constant grows the table without editing
   * this line.
   */
  static final int[] actionTypeMap = new int[ActionType.values().length];
  static {
    // If this constant is absent from the loaded enum, the NoSuchFieldError is caught, its slot
    // stays 0, and loading continues.
    try {
      actionTypeMap[ActionType.ACTION_EMAIL.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_IM.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      // IM call and phone call get separate numbers here, even though getTitle sends both to the
      // same string.
      actionTypeMap[ActionType.ACTION_IM_CALL.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_PHONE_CALL.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_SMS.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_WEBSITE.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_APPLICATION.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_CALL_SKYPE_OUT.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_CALL_VIBER.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_VIDEO_CALL.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_SOCIAL_NETWORK.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_FACEBOOK_IM.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_POST_ADDRESS.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
