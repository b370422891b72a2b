/*
 * Helpers around ActionType: a fixed sort rank per type, conversion between a constant and its
 * name, a check that excludes edit contact and more, and a lookup of a localized title string.
 * getName and parse are inverses for every constant. parse throws IllegalArgumentException for a
 * name that matches no constant.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Context;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ResourceUtils;

public class ActionUtils {
    public static final ActionType defaultAction = ActionType.ACTION_PHONE_CALL;

    /**
     * Holds one rank per ordinal, with an entry for each of the 18 constants. Edit contact
     * (ordinal 3) and more (4) get 19 and 20, which places them after the other types. Skype Out
     * (9) and Viber (10) get 3 and 4, which moves them ahead of IM (5).
     */
    private static final int[] sortOrder = {
            /* ACTION_PHONE_CALL */ 0, 1, 2, 19, 20, 5, 6, 7, 8, 3, 4, 11, 12, 13, 14, 21, 22, 23
    };

    public static final int sortIndex(ActionType action) {
        int ordinal = action.ordinal();
        return ordinal > sortOrder.length ? ordinal : sortOrder[ordinal];
    }

    public static String getName(ActionType action) {
        // Returns the constant's name, for example ACTION_SMS, which parse accepts back.
        return action.toString();
    }

    public static ActionType parse(String action) {
        return ActionType.valueOf(action);
    }

    public static boolean isStandard(ActionType action) {
        return action != ActionType.ACTION_EDIT_CONTACT && action != ActionType.ACTION_MORE;
    }

    public static String getTitle(Context context, ActionType actionType) {
        // 0 marks a type with no title, such as edit contact, more, launcher, group item or
        // bookmark. Those fall through the switch and get an empty string, with no resource
        // lookup.
        int rid = 0;
        switch (actionType) {
            case ACTION_EMAIL:
                rid = R.string.action_name_email;
                break;
            case ACTION_IM:
                rid = R.string.action_name_im_open;
                break;
            case ACTION_IM_CALL:
            // Both IM call and phone call show the phone-call title.
            case ACTION_PHONE_CALL:
                rid = R.string.action_name_phone_call;
                break;
            case ACTION_SMS:
                rid = R.string.action_name_sms;
                break;
            case ACTION_WEBSITE:
                rid = R.string.action_name_website;
                break;
            case ACTION_APPLICATION:
                rid = R.string.action_name_application;
                break;
            case ACTION_CALL_SKYPE_OUT:
                rid = R.string.action_name_call_skype_out;
                break;
            case ACTION_CALL_VIBER:
                rid = R.string.action_name_call_viber;
                break;
            case ACTION_VIDEO_CALL:
                rid = R.string.action_name_video_call;
                break;
            case ACTION_SOCIAL_NETWORK:
                rid = R.string.label_facebook;
                break;
            case ACTION_FACEBOOK_IM:
                rid = R.string.label_facebook_im;
                break;
            case ACTION_POST_ADDRESS:
                rid = R.string.action_name_address;
                break;
        }
        return rid != 0 ? ResourceUtils.getStringRes(context, rid) : "";
    }
}
