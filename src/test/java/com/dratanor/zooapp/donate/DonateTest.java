/*
 * One test that follows a donation from the home tile to the SMS and the toasts that report on it.
 * A search for "bear" leaves one animal in the grid; choosing it opens ChooseDonateFragment, and
 * tapping an amount sends a text that the SmsManager shadow records. report sends the saved sent
 * or delivery intent back with a result code, as the device's SMS service would. The first
 * donation is sent at once. Later donations show a confirmation dialog first: the negative button
 * sends nothing and the positive button sends.
 */
package com.dratanor.zooapp.donate;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.telephony.SmsManager;
import android.widget.GridView;
import android.widget.ListView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {
	/**
	 * Set by the test before report uses it to send broadcasts.
	 */
	private ZooActivity activity;

	/** The device's SMS service reports on the message through the app's PendingIntent. */
	private void report(PendingIntent pending, int result) {
		// An ordered broadcast carries the result code as its initial code, which the receiver
		// reads as the outcome.
		activity.sendOrderedBroadcast(shadowOf(pending).getSavedIntent(), null, null, null, result, null, null);
		idle();
	}

	@Test
	public void aChosenAnimalAndAmountAreTextedToTheZooAndReported() throws Exception {
		TestSupport.freshDatabase();
		activity = start();
		activity.findViewById(R.id.homepage_donate).performClick();
		idle();
		assertEquals(activity.getString(R.string.donate_title), activity.getSupportActionBar().getTitle());
		search(activity, "bear");
		GridView animals = (GridView) activity.findViewById(R.id.chooseanimaldonate_grid);
		// The search leaves exactly one animal.
		assertEquals(1, animals.getAdapter().getCount());
		animals.performItemClick(null, 0, 0);
		idle();
		assertTrue(top(activity) instanceof ChooseDonateFragment);
		assertTrue(text(activity.getWindow().getDecorView(), R.id.choosedonate_header).endsWith("Sun Bear"));

		ListView amounts = (ListView) activity.findViewById(R.id.choosedonate_listview);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Amount positions map to the code text: position 0 sends ZOO1 and position 4 sends ZOO5,
		// each to 5000.
		amounts.performItemClick(null, 0, 0);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("5000", sent.getDestinationAddress());
		assertEquals("ZOO1", sent.getText());
		// The sent report gives the in-process toast, and the delivery report gives a toast naming
		// the animal.
		report(sent.getSentIntent(), Activity.RESULT_OK);
		assertEquals("Donasi sedang di proses", ShadowToast.getTextOfLatestToast());
		report(sent.getDeliveryIntent(), Activity.RESULT_OK);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(" Sun Bear "));

		// from the second donation on, the app asks first
		sms.clearLastSentTextMessageParams();
		amounts.performItemClick(null, 1, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog for position 1 names the 5000 amount.
		assertTrue(shadowOf(confirm).getMessage().toString().contains(" 5000 "));
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(sms.getLastSentTextMessageParams());
		amounts.performItemClick(null, 4, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("ZOO5", sms.getLastSentTextMessageParams().getText());
		// A generic failure code on the sent intent gives the failure toast.
		report(sms.getLastSentTextMessageParams().getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("Pesan gagal terkirim", ShadowToast.getTextOfLatestToast());
	}
}
