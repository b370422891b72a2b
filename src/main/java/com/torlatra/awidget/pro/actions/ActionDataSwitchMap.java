/*
 * Assigns case numbers 1 to 6, in order, to the ActionType ordinals of email, IM, website, postal
 * address, application and social network. All other types read 0, which no case number uses.
 */
package com.torlatra.awidget.pro.actions;

// Ordinal lookup table for switch statements over ActionType.
class ActionDataSwitchMap {
  /**
   * There is one slot per ActionType constant, so a lookup by any ordinal stays in bounds.
   */
  static final int[] actionTypeMap = new int[ActionType.values().length];
  static {
    // Separate try blocks keep one missing constant from leaving the rest of the table unset.
    try {
      actionTypeMap[ActionType.ACTION_EMAIL.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_IM.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_WEBSITE.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_POST_ADDRESS.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_APPLICATION.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_SOCIAL_NETWORK.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
