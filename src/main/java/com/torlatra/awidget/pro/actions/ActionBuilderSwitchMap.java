/*
 * Maps ActionType ordinals to case numbers 1 to 5 for the same five types that buildActions
 * handles explicitly. Every other ordinal keeps the array's default of 0.
 */
package com.torlatra.awidget.pro.actions;

// Ordinal lookup table for switch statements over ActionType.
class ActionBuilderSwitchMap {
  static final int[] actionTypeMap = new int[ActionType.values().length];
  static {
    // Each entry has its own try, so a NoSuchFieldError for one constant missing from the loaded
    // enum leaves the other entries filled.
    try {
      actionTypeMap[ActionType.ACTION_FACEBOOK_IM.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_SOCIAL_NETWORK.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_APPLICATION.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_MORE.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionTypeMap[ActionType.ACTION_EDIT_CONTACT.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
