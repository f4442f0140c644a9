/*
 * Shows ticket and fee text with a small map built from the database's "Tiket" map entries.
 * onCreateView reads the language setting, finds a map-click listener and inflates the layout, or
 * reuses an earlier view if inflating again fails. initview sets fonts, loads the entries and
 * calls setUpMap. setUpMap centres on the first entry, puts the zoo drawing over the map, adds a
 * marker for every entry and sends map taps to the listener.
 */
package com.dratanor.zooapp.zooinformation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;

import java.util.List;

public class TicketFragment extends Fragment {

	private TextView mEnteranceFeeTitle;
	private TextView mBuyTicketTitle;
	private DBAdapter mDbAdapter;
	private TextView mCarRateTitle;
	private TextView mEnteranceFeeTitle2;





	private GoogleMap mGoogleMap;
	private GroundOverlay mGroundOverlay;
	private BitmapDescriptor mImageMap;
	private TextView mOtherFeeTitle;

	private GoogleMap.OnMapClickListener mOnMapClickListener;
	private SharedPreferences mSharedPreferences;
	private int mLanguage;

	/**
	 * The listener is kept in a field, not in arguments; a fragment that the system recreates
	 * takes its parent, the zoo information screen that newInstance is given, instead.
	 */
	public static TicketFragment newInstance(GoogleMap.OnMapClickListener onMapClickListener) {

		TicketFragment ticketFragment = new TicketFragment();
		ticketFragment.mOnMapClickListener = onMapClickListener;

		return ticketFragment;
	}

	private View rootView ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", 0);
		// mLanguage selects getTitle_ind for 1 and getTitle_eng for 0 or any other value in
		// setupMarkerZoo.
		mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
		// A parent that does not implement OnMapClickListener makes this cast throw
		// ClassCastException.
		if (mOnMapClickListener == null)
			mOnMapClickListener = (GoogleMap.OnMapClickListener) getParentFragment();

		// rootView survives between onCreateView calls; a view still attached to its old container
		// must be removed first, or adding it to a new one throws IllegalStateException.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		// When inflating fails, rootView keeps the view from the earlier call and that view is set
		// up again.
		try {
			rootView = inflater.inflate(R.layout.ticket_layout, container, false);
		} catch (InflateException e) {
			// map is already there, just return view as it is
			e.printStackTrace();
		}

		mDbAdapter = DBAdapter.getInstance(getActivity());

		initview(rootView);

		return rootView;
	}

	private void initview(View view) {

		mEnteranceFeeTitle = (TextView) view.findViewById(R.id.ticket_enterancefeetitle);
		mBuyTicketTitle = (TextView) view.findViewById(R.id.ticket_buyticket);
		mOtherFeeTitle = (TextView) view.findViewById(R.id.ticket_otherfee);
		mCarRateTitle = (TextView) view.findViewById(R.id.ticket_carrate);
		mEnteranceFeeTitle2 = (TextView) view.findViewById(R.id.ticket_enterancefeetitle2);

		settingFontStyle();

		mMapsTicket = mDbAdapter.selectMap("", "Tiket");

		setUpMap();
	}
	private void settingFontStyle(){
		mCarRateTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mOtherFeeTitle.setTypeface(Util.getFontLondrina(getActivity()));
		mBuyTicketTitle.setTypeface(Util.getFontLondrina(getActivity()));
		mEnteranceFeeTitle.setTypeface(Util.getFontLondrina(getActivity()));
		mEnteranceFeeTitle2.setTypeface(Util.getFontLondrina(getActivity()));
	}

	private LatLng mZooCorner;
	private List<Map> mMapsTicket;

	private void setUpMap() {
		mZooCorner = new LatLng(-7.298368, 112.733907);
		// Setup runs only while mGoogleMap is null, so a reused view keeps its markers and
		// overlay; if getMap returns null, nothing is added and the next call tries again.
		if (mGoogleMap == null) {
			mGoogleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.ticket_map)).getMap();
			if (mGoogleMap != null) {


				// With no entries the camera stays where it is and no info window opens, but the
				// overlay and click listener are still set.
				if(mMapsTicket.size()>0){
					LatLng locationZoom = new LatLng(mMapsTicket.get(0).getLatitude(), mMapsTicket.get(0).getLongitude());
					//moving map location to zoo
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationZoom, 17.0f));
					// The first entry gets a marker titled by getName with its info window open;
					// setupMarkerZoo adds another marker at the same point.
					Marker marker = mGoogleMap.addMarker(new MarkerOptions()
					.title(mMapsTicket.get(0).getName() )
					.visible(true)
					.anchor(0, 1)
					.position(locationZoom));
					marker.showInfoWindow();

				}
				//overlay 
				mImageMap = BitmapDescriptorFactory.fromResource(R.drawable.zoomap);
				// Anchor (0, 1) pins the image's bottom-left corner to mZooCorner; the width is
				// 565 meters and the height follows the image's aspect ratio.
				mGroundOverlay = mGoogleMap.addGroundOverlay(new GroundOverlayOptions().image(mImageMap).anchor(0, 1).position(mZooCorner, 565.0f));

				//setup marker
				setupMarkerZoo() ;

				// In ZooInformationFragment a tap here opens the full interactive map.
				mGoogleMap.setOnMapClickListener(mOnMapClickListener);
			}
		}
	}

	private void setupMarkerZoo() {


		// Each entry gets a marker titled in the chosen language, with the same bottom-left anchor
		// as the overlay.
		for(Map item : mMapsTicket){

			String title = null;

			switch (mLanguage) {
			case 0:
				title = item.getTitle_eng();
				break;
			case 1:
				title = item.getTitle_ind();
				break;

			default:
				title = item.getTitle_eng();
				break;
			}

			mGoogleMap.addMarker(new MarkerOptions()
			.title(title)
			.anchor(0, 1)
			.position(new LatLng(item.getLatitude(), item.getLongitude())));

		}

	}





}
