/*
 * Checks the donate messages outside a sale period: no sale label, the plain donate label, and a
 * dialog whose positive button opens the store page for the app's package.
 */
package com.torlatra.awidget.pro.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DonateMessagesTest
{
	@Test
	public void donateDialogOutsideTheSaleShowsPlainTextAndOpensTheStore()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Kernel kernel = Kernel.fromContext(activity);
		assertFalse(DonateMessages.isSalePeriod(kernel));
		// Outside a sale, getDonateLabel gives null when passed true and the plain donate label
		// when passed false.
		assertNull(DonateMessages.getDonateLabel(kernel, true));
		assertEquals(activity.getString(R.string.label_donate), DonateMessages.getDonateLabel(kernel, false));

		// With false as the last argument the dialog shows the pro-only feature text as its
		// message.
		DonateMessages.showDonateDialog(activity, "buy_feature", false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.pro_only_feature), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so that the activity started by the button is recorded before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.torlatra.awidget.pro"), shadowOf(activity).getNextStartedActivity().getData());
	}
}
