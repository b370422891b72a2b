/*
 * Helpers for instant-messaging contact data. They give display labels and short names for the
 * ContactsContract Im protocol constants. They also give the URI, or open a chooser, for an
 * ActionTarget whose type is 3.
 */
package com.torlatra.awidget.pro.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Im;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.IntentFactory;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.specs.ActionTarget;

public final class ImUtils {
    /**
     * Indexed by protocol + 1, so index 0, the empty name, serves the custom protocol -1 and any
     * value out of range.
     */
    private static String[] protocolNames = new String[]{
            "",
            "aim", "msn",
            "yahoo", "skype",
            "qq", "gtalk",
            "icq", "jabber",
            "netmeeting"
    };

    public static int protocolCount = 8;

    public static String getImLabel(Context context, int protocol) {
        String label;
        // Google Talk and MSN use the app's own strings; every other protocol falls back to the
        // platform's label resource.
        if (protocol == Im.PROTOCOL_GOOGLE_TALK) {
            label = ResourceUtils.getStringRes(context, R.string.mi_at_im_gtalk_open);
        } else if (protocol == Im.PROTOCOL_MSN) {
            label = ResourceUtils.getStringRes(context, R.string.mi_at_im_msn_open);
        } else {
            label = ResourceUtils.getStringRes(context, Im.getProtocolLabelResource(protocol));
        }
        return label;
    }

    public static String getProtocolName(int protocol) {
        // Example: Im.PROTOCOL_GOOGLE_TALK is 5, so index 6 yields gtalk. Protocol 9 gives index
        // 10, past the end of the ten entries, and yields the empty name.
        int index = protocol + 1;
        if (index < 0 || index >= protocolNames.length) {
            return protocolNames[0];
        } else {
            return protocolNames[index];
        }
    }

    public static String getImUri(ActionTarget target, boolean isChat) {
        // Only type 3 targets get a ?chat or ?call suffix; targets of other types return the name
        // unchanged.
        if (target.type == 3) {
            return target.name + (isChat ? "?chat" : "?call");
        }
        return target.name;
    }

    @Deprecated
    public static void openImChooser(Context context, ActionTarget target, boolean isVideo) {
        if (target.type == 3) {
            context.startActivity(Intent.createChooser(IntentFactory.imIntent(target, isVideo, null), null));
        }
    }
}
