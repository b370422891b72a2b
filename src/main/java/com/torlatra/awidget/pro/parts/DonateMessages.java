/*
 * Chooses the donate wording for menus and dialogs and shows the donate dialog. isSalePeriod
 * drives every choice: during a sale, templates are filled with a fixed 25 percent and, for
 * messages, the sale's start and end dates. The dialog's buttons hand the same key to
 * DonateOkListener and DonateCancelListener for tracking.
 */
package com.torlatra.awidget.pro.parts;

import android.app.AlertDialog;
import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.SaleDates;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public final class DonateMessages {

    /**
     * Both bounds are exclusive, so the current moment must lie strictly after the start and
     * strictly before the end.
     */
    public static boolean isSalePeriod(Kernel kernel) {
        GregorianCalendar today = new GregorianCalendar();
        return today.after(SaleDates.SALE_START_DATE) && today.before(SaleDates.SALE_END_DATE);
    }

    /**
     * During a sale, the global menu gets the sale text alone and other menus get the donate label
     * with the sale suffix appended. Outside a sale, the global menu gets null and other menus get
     * the plain donate label.
     */
    public static String getDonateLabel(Kernel kernel, boolean isGlobalMenu) {
        String menuLabel = kernel.getStringResource(R.string.label_donate);
        if (isSalePeriod(kernel)) {
            if (isGlobalMenu) {
                menuLabel = formatSalePercent(kernel, R.string.sales);
            } else {
                menuLabel += formatSalePercent(kernel, R.string.sales_addon);
            }
        } else {
            if (isGlobalMenu) {
                menuLabel = null;
            }
        }
        return menuLabel;
    }

    private static String formatSalePercent(Kernel kernel, int resId) {
        // Fills the {percent} placeholder of the resource template with 25 using the Phrase
        // library.
        return com.squareup.phrase.Phrase.from(kernel.getStringResource(resId)).put("percent", String.valueOf(25)).format().toString();
    }

    /**
     * The key "buy_feature" selects the feature-only wording, and any other key selects the
     * general donate text. The sale variant also fills {percent}, {from} and {to}.
     */
    public static String getDonateMessage(Context context, String sharedKey) {
        Kernel kernel = Kernel.fromContext(context);
        String donateMessage = null;

        if (isSalePeriod(kernel)) {
            String donateMessageTemplate = null;
            if (sharedKey.equals("buy_feature")) {
                donateMessageTemplate = ResourceUtils.getStringRes(kernel, R.string.pro_only_feature_sales);
            } else {
                donateMessageTemplate = ResourceUtils.getStringRes(kernel, R.string.donate_messagebox_text_sales);
            }

            donateMessage = com.squareup.phrase.Phrase.from(donateMessageTemplate).put("percent", String.valueOf(25)).put("from", formatDate(SaleDates.SALE_START_DATE)).put("to", formatDate(SaleDates.SALE_END_DATE)).format().toString();

        } else {
            if (sharedKey.equals("buy_feature")) {
                donateMessage = ResourceUtils.getStringRes(kernel, R.string.pro_only_feature);
            } else {
                donateMessage = ResourceUtils.getStringRes(kernel, R.string.donate_messagebox_text);
            }
        }

        return donateMessage;
    }

    private static String formatDate(GregorianCalendar date) {
        // Dates are formatted with the default locale's date style.
        return SimpleDateFormat.getDateInstance().format(date.getTime());
    }

    /**
     * saleMode does not change the dialog, because getDonateMessage checks the sale period itself.
     */
    public static void showDonateDialog(Context context, String sharedKey, boolean saleMode) {

        showDialog(
                context,
                R.string.label_donate,
                getDonateMessage(context, sharedKey),
                android.R.string.ok,
                android.R.string.cancel,
                sharedKey);
    }

    public static void showDialog(
            Context context,
            int titleId,
            String message,
            int positiveButtonText,
            int negativeButtonText,
            String sharedKey) {

        // Any failure while building or showing the dialog is reported with a code and swallowed,
        // so no dialog appears and the caller is not told.
        try {
            AlertDialog dialog = DialogUtils.createAlertDialogBuilder(context).create();

            dialog.setMessage(message);
            dialog.setTitle(context.getResources().getString(titleId));
            dialog.setButton(context.getResources().getString(positiveButtonText), new DonateOkListener(context, sharedKey));
            dialog.setButton2(context.getResources().getString(negativeButtonText), new DonateCancelListener(sharedKey, context));
            dialog.show();
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 48);
        }
    }
}
