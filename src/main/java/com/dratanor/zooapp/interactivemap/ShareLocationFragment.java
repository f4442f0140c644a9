/*
 * Shows the visitor's position on a map of the zoo, finds the nearest mapped place, and texts that
 * place with a map link to a phone number. onCreateView reads the language setting and the Map
 * passed in the arguments. Then initView wires the views and calls setUpMap, which fixes
 * mMyLocation and runs getNearest so mNearPlace and mNearPlaceInd are set before the marker title
 * and the name label use them. Sending goes through sendSMS from either the share button or the
 * keyboard's send action. sendSMS registers two receivers for the sent and delivered results, and
 * onDestroy unregisters them.
 */
package com.dratanor.zooapp.interactivemap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;
import com.dratanor.zooapp.utils.Validation;

import java.util.List;

/**
 * Fragment for share location when user in zoo area
 */
public class ShareLocationFragment extends Fragment implements
		android.view.View.OnClickListener {

	/**
	 * Stays null until setUpMap gets a map from the child SupportMapFragment; the null check there
	 * means the overlay, marker and camera are set only on the first successful fetch for this
	 * fragment instance.
	 */
	private GoogleMap mGoogleMap;
	private TextView mShare, mLinkUrl, mNamePlace;
	private EditText mNo;
	private DBAdapter mDbAdapter;
	/**
	 * mMyLocation is either the Map argument's coordinates or mZooCenter, and it feeds getNearest,
	 * the marker and the SMS link.
	 */
	private LatLng mMyLocation, mZooCorner, mZooCenter;
	private SharedPreferences mSharedPreferences;
	/**
	 * getNameNearest picks the Ind titles only for 1; 0 and any other value pick the English ones.
	 */
	private int mLanguage;
	private Map mMap;
	/**
	 * mNearPlace is the name in the chosen language, used by the marker title and the label;
	 * mNearPlaceInd is always the Ind form and is the one put into the SMS.
	 */
	private String mNearPlace, mNearPlaceInd;
	private GroundOverlay mGroundOverlay;
	private BitmapDescriptor mImageMap;
	/**
	 * Receivers from the latest sendSMS call, kept so the next send and onDestroy can unregister
	 * them.
	 */
	private BroadcastReceiver sendBroadcast, deliverBroadcast;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				getResources().getString(R.string.share_your_location));
	}

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		/** Read the language setting **/
		mSharedPreferences = getActivity().getSharedPreferences(
				"sharedpreferencesname", Context.MODE_PRIVATE);
		// Defaults to 0 when the setting was never saved, which getNameNearest treats as English.
		// mLanguage and mDbAdapter must be set before initView, because setUpMap calls getNearest,
		// which reads both.
		mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
		Bundle bundle = getArguments();
		// Without arguments mMap is a fresh Map; with arguments but no "map" key getSerializable
		// gives null, which setUpMap replaces with mZooCenter.
		mMap = new Map();
		if (bundle != null) {
			mMap = (Map) bundle.getSerializable("map");
		}
		mDbAdapter = DBAdapter.getInstance(getActivity());
		View rootView = inflater.inflate(R.layout.sharelocation_layout, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View v) {
		mNo = (EditText) v.findViewById(R.id.sharelocation_no);
		mShare = (TextView) v.findViewById(R.id.sharelocation_share);
		mLinkUrl = (TextView) v.findViewById(R.id.sharelocation_linkurl);
		mNamePlace = (TextView) v.findViewById(R.id.sharelocation_name);
		mLinkUrl.setOnClickListener(this);
		mShare.setOnClickListener(this);
		settingFontStyle();
		// setUpMap runs getNearest once mMyLocation is known, before the marker title needs the
		// nearest place.
		setUpMap();
		setListenerKeyboard();
		mNamePlace.setText(" " + mNearPlace);
	}

	/** Setting font for layout **/
	private void settingFontStyle() {
		mShare.setTypeface(Util.getFontLondrina(getActivity()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sharelocation_share:
			boolean isNo = Validation.isValidPhoneNumber(mNo);
			Util.hideKeyboard(getActivity(), getActivity().getWindow());
			if (isNo) {
				sendSMS(mNo.getText().toString(),
						"Saya sedang berada di dekat " + mNearPlaceInd
								+ ", www.google.com/maps/@"
								+ mMyLocation.latitude + ","
								+ mMyLocation.longitude + ",17z?hl=en");
			}
			break;
		case R.id.sharelocation_linkurl:
			try {
				Intent myIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://"
								+ getResources().getString(
										R.string.url_sharelocation)));
				startActivity(myIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/** Set position on map **/
	private void setUpMap() {
		// The corner anchors the ground overlay image; the center is the fallback position when no
		// Map was passed.
		mZooCorner = new LatLng(-7.298368, 112.733907);
		mZooCenter = new LatLng(-7.295870, 112.737440);
		if (mMap != null) {
			mMyLocation = new LatLng(mMap.getLatitude(),
					mMap.getLongitude());
		} else {
			mMyLocation = mZooCenter;
		}
		// Must run before the marker is added, because the marker title reads mNearPlace.
		getNearest();
		if (mGoogleMap == null) {
			// getMap() can return null; then nothing is drawn and mGoogleMap stays null.
			mGoogleMap = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.sharelocation_map)).getMap();
			if (mGoogleMap != null) {
				mImageMap = BitmapDescriptorFactory
						.fromResource(R.drawable.zoomap);
				// anchor(0, 1) pins the image's bottom-left corner to mZooCorner; 565 is the
				// overlay width in meters, and the height follows the image's aspect ratio.
				mGroundOverlay = mGoogleMap.addGroundOverlay(new GroundOverlayOptions()
                        .image(mImageMap).anchor(0, 1).position(mZooCorner, 565));
				// The marker also uses anchor(0, 1), so its icon's bottom-left corner, not its
				// bottom center, sits on mMyLocation.
				mGoogleMap.addMarker(new MarkerOptions()
						.title(getResources().getString(
								R.string.you_are_now_near)
								+ " " + mNearPlace).visible(true)
						.anchor(0, 1).position(mMyLocation));
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						mMyLocation, 17));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers registered on the activity must be unregistered on it; the null checks skip
		// this when no SMS was ever sent.
		Util.hideKeyboard(getActivity(), getActivity().getWindow());
		if (sendBroadcast != null) {
			getActivity().unregisterReceiver(sendBroadcast);
		}
		if (deliverBroadcast != null) {
			getActivity().unregisterReceiver(deliverBroadcast);
		}
	}

	/**
	 * method for sending sms
	 * 
	 * @param phoneNumber
	 * @param message
	 */
	private void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		// Both PendingIntents use request code 0 but carry different actions, so they are
		// distinct; each broadcasts its action, which the matching receiver's IntentFilter below
		// picks up.
		PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0,
				new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity(), 0,
				new Intent(DELIVERED), 0);

		// drop receivers left over from an earlier send
		if (sendBroadcast != null) {
			// Each send registers a fresh pair, so without this every earlier pair would also get
			// the new results and show duplicate toasts.
			getActivity().unregisterReceiver(sendBroadcast);
		}
		if (deliverBroadcast != null) {
			getActivity().unregisterReceiver(deliverBroadcast);
		}

		// ---when the SMS has been sent---
		sendBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// The result code is the SmsManager outcome of this send; RESULT_OK also clears
				// the number field, and codes not listed show nothing.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					mNo.setText("");
					Toast.makeText(arg0, "Pesan terkirim", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(arg0, "Pesan gagal terkirim",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(arg0, "No service", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(arg0, "Null PDU", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(arg0, "Radio off", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};
		getActivity().registerReceiver(sendBroadcast, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		deliverBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Only RESULT_OK and RESULT_CANCELED show a toast; any other code is ignored.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(arg0, "SMS delivered", Toast.LENGTH_SHORT)
							.show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(arg0, "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		getActivity().registerReceiver(deliverBroadcast, new IntentFilter(DELIVERED));
		SmsManager sms = SmsManager.getDefault();
		// A null service center uses the default one; sentPI fires when the message leaves the
		// device and deliveredPI when the network reports delivery.
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

	/**
	 * method for check nearest animal
	 */
	private void getNearest() {
		// Scans every map row and measures straight-line distance in meters with
		// Location.distanceTo. The first row seeds the minimum, and later rows replace it only
		// when strictly closer, so ties keep the earlier row: distances 120, 80, 80 pick the
		// second row. getNameNearest runs on each new minimum and overwrites the names, so only
		// the last call counts. With no rows neither name is assigned.
		List<Map> listMaps = mDbAdapter.selectAllMap();
		float distance, distance_temp = 0;
		Location mLocation = new Location("My Location");
		mLocation.setLatitude(mMyLocation.latitude);
		mLocation.setLongitude(mMyLocation.longitude);

		int no = 0;
		for (Map maps : listMaps) {
			Location mAnimalLocation = new Location("Animal Location");
			mAnimalLocation.setLatitude(maps.getLatitude());
			mAnimalLocation.setLongitude(maps.getLongitude());

			// calculate distance
			distance = mLocation.distanceTo(mAnimalLocation);
			// no counts rows seen, so the first row becomes the starting minimum whatever its
			// distance.
			if (no == 0) {
				distance_temp = distance;
				getNameNearest(maps);
			} else {
				if (distance < distance_temp) {
					distance_temp = distance;
					getNameNearest(maps);
				}
			}
			no++;
		}
	}

	/**
	 * method for getting name of nearest map
	 * 
	 * @param map
	 */
	private void getNameNearest(Map map) {
		// Rows with a null or "" animal id are named by their own titles. Otherwise the animal's
		// names come from the database, with "kandang " before the Ind name and " cage" after the
		// English one; for language 0 and an English name "Tiger", mNearPlace becomes "Tiger
		// cage".
		if (map.getAnimalId() == null || map.getAnimalId().equals("")) {
			mNearPlaceInd = map.getTitle_ind();
			switch (mLanguage) {
			case 0:
				mNearPlace = map.getTitle_eng();
				break;
			case 1:
				mNearPlace = map.getTitle_ind();
				break;
			default:
				mNearPlace = map.getTitle_eng();
				break;
			}
		} else {
			mNearPlaceInd = "kandang "
					+ mDbAdapter.selectNameAnimalInd(map.getAnimalId());
			switch (mLanguage) {
			case 0:
				mNearPlace = mDbAdapter.selectNameAnimalEng(map.getAnimalId()) + " cage";
				break;
			case 1:
				// Reuses mNearPlaceInd, so in language 1 the label, the marker and the SMS all
				// show the same text.
				mNearPlace = mNearPlaceInd;
				break;
			default:
				mNearPlace = mDbAdapter.selectNameAnimalEng(map.getAnimalId()) + " cage";
				break;
			}
		}
	}

	/**
	 * Method for listening keyboard event
	 */
	private void setListenerKeyboard() {
		mNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returns true only for the send action, so the editor consumes it; other
						// actions return false and get default handling. The message built is the
						// same one the share button sends.
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							boolean isNo = Validation.isValidPhoneNumber(mNo);
							Util.hideKeyboard(getActivity(), getActivity().getWindow());
							if (isNo) {
								sendSMS(mNo.getText().toString(),"Saya sedang berada di dekat " + mNearPlaceInd + ", www.google.com/maps/@"+ mMyLocation.latitude + "," + mMyLocation.longitude + ",17z?hl=en");
							}
							return true;
						}
						return false;
					}
	    });
	}
}
