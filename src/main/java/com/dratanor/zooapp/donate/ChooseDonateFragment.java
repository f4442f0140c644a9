/*
 * Sends a donation for one animal by text message. The animal comes from the "animalcollection"
 * argument, the list offers five fixed amounts, and the tapped row index is mapped to a message
 * code sent through SmsManager. The first send goes out on tap; after that, each tap first shows a
 * yes/no dialog naming the amount and the animal. Each send replaces two broadcast receivers that
 * report the sent and delivered results as toasts, and onDestroy unregisters whichever receivers
 * are still held.
 */
package com.dratanor.zooapp.donate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Animal;
import com.dratanor.zooapp.utils.Util;

public class ChooseDonateFragment extends Fragment {
	private Animal mAnimal;
	private TextView mHeader, mFooter;
	private ListView mListView;
	private ChooseDonateListviewAdapter mAdapter;
	private BroadcastReceiver sendBroadcast, deliverBroadcast;
	/**
	 * This is reset to false on each view creation and set true as soon as a send is attempted. As
	 * a result, only the first send in a view's life skips confirmation.
	 */
	private boolean isHaveSend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		rootView = inflater.inflate(R.layout.choosedonate_layout, container,
				false);
		initview(rootView);
		return rootView;
	}

	private void initview(View view) {
		mHeader = (TextView) view.findViewById(R.id.choosedonate_header);
		mFooter = (TextView) view.findViewById(R.id.choosedonate_footer);
		mListView = (ListView) view.findViewById(R.id.choosedonate_listview);
		initdata();
		settingFontStyle();
	}

	private void initdata() {
		isHaveSend = false;
		// An Animal must be stored under this key, as ChooseAnimalDonateFragment does. Without it,
		// getName below throws.
		mAnimal = (Animal) getArguments().getSerializable(
				"animalcollection");
		mHeader.setText("Jumlah yang ingin kamu donasikan ke "
				+ mAnimal.getName());
		mFooter.setText(Html.fromHtml("<u>Terms and condition</u>"));

		mAdapter = new ChooseDonateListviewAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// after the first donation, ask for confirmation before sending again
				if (isHaveSend) {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Yes button clicked
								sendSMS(position);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								// No button clicked
								break;
							}
						}
					};

					// format message
					String confirmMessage = getResources().getString(
							R.string.donate_confirmation1);
					// The index order must match the amounts listed in
					// ChooseDonateListviewAdapter. For example, row 2 adds 10000 here and shows
					// "Rp. 10000" in the list. Any other index adds no amount.
					switch (position) {
					case 0:
						confirmMessage += " 2000 ";
						break;
					case 1:
						confirmMessage += " 5000 ";
						break;
					case 2:
						confirmMessage += " 10000 ";
						break;
					case 3:
						confirmMessage += " 25000 ";
						break;
					case 4:
						confirmMessage += " 50000 ";
						break;
					}
					confirmMessage += getResources().getString(
							R.string.donate_confirmation2)
							+ mAnimal.getName()
							+ " "
							+ getResources().getString(
									R.string.donate_confirmation3);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage(confirmMessage)
							.setPositiveButton("YES", dialogClickListener)
							.setNegativeButton("NO", dialogClickListener)
							.show();
				} else {
					sendSMS(position);
				}
			}
		});

	}

	private void settingFontStyle() {
		mHeader.setTypeface(Util.getFontMerriweather(getActivity()));
		mFooter.setTypeface(Util.getFontMerriweather(getActivity()));
	}

	/**
	 * Maps rows 0 to 4 onto the codes ZOO1 to ZOO5, in the same order as the amounts. Any other
	 * index sends nothing.
	 */
	private void sendSMS(int position) {
		switch (position) {
		case 0:
			sendSMS("ZOO1");
			break;
		case 1:
			sendSMS("ZOO2");
			break;
		case 2:
			sendSMS("ZOO3");
			break;
		case 3:
			sendSMS("ZOO4");
			break;
		case 4:
			sendSMS("ZOO5");
			break;

		}
	}

	/**
	 * The flag is set before anything else, so even a send that later fails makes the next tap ask
	 * for confirmation.
	 */
	private void sendSMS(String message) {
		isHaveSend = true;
		String phoneNumber = "5000";
		final String SENT = "SMS_SENT";
		final String DELIVERED = "SMS_DELIVERED";
		// Both PendingIntents broadcast plain action strings, which the two receivers registered
		// below filter on. Their results arrive asynchronously after sendTextMessage returns.
		PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0,
				new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity(),
				0, new Intent(DELIVERED), 0);

		// A receiver from an earlier send is unregistered before it is replaced. This keeps at
		// most one receiver of each kind registered, so a result is not toasted twice.
		if (sendBroadcast != null) {
			getActivity().unregisterReceiver(sendBroadcast);
		}
		sendBroadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// getResultCode holds the outcome the system set for the sent broadcast. Codes not
				// listed here show nothing.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, "Donasi sedang di proses",
							Toast.LENGTH_SHORT).show();
					break;

				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, "Pesan gagal terkirim",
							Toast.LENGTH_SHORT).show();
					break;

				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, "No service", Toast.LENGTH_SHORT)
							.show();
					break;

				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT)
							.show();
					break;

				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT)
							.show();
					break;
				}

			}

		};
		getActivity().registerReceiver(sendBroadcast, new IntentFilter(SENT));

		if (deliverBroadcast != null) {
			getActivity().unregisterReceiver(deliverBroadcast);
		}
		deliverBroadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A successful delivery names the animal held in mAnimal. Any code other than OK
				// or CANCELED shows nothing.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					String donationSuccesMessage = getResources().getString(
							R.string.donate_succes_send1)
							+ " "
							+ mAnimal.getName()
							+ " "
							+ getResources().getString(
									R.string.donate_succes_send2);
					Toast.makeText(context, donationSuccesMessage,
							Toast.LENGTH_LONG).show();
					break;

				case Activity.RESULT_CANCELED:
					Toast.makeText(context, "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				}

			}

		};
		getActivity()
				.registerReceiver(deliverBroadcast, new IntentFilter(DELIVERED));

		// The message goes to a fixed number with a null service centre, so the default service
		// centre is used.
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers still registered from the last send are unregistered here so they do not
		// outlive the fragment.
		if (sendBroadcast != null) {
			getActivity().unregisterReceiver(sendBroadcast);
		}

		if (deliverBroadcast != null) {
			getActivity().unregisterReceiver(deliverBroadcast);
		}
	}
}
