/*
 * Shows the zoo's position on an embedded map, a button that starts navigation there, and a
 * car/bus switch that lists route descriptions read from the database. onCreateView keeps the
 * saved state and calls initview, which binds the views, feeds the MapView its lifecycle,
 * registers the click and map-loaded callbacks, marks the car option as selected and then calls
 * initData. initData reads both route lists once and builds the adapter. A click on either option
 * restyles the switch, swaps the adapter's data and rebuilds the rows with updateList. The
 * fragment's own onResume, onPause and onDestroyView are passed on to the MapView.
 */
package com.dratanor.zooapp.zooinformation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Transportation;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class HowToGetHereFragment extends Fragment implements View.OnClickListener, GoogleMap.OnMapLoadedCallback {

	private TextView mButtonGetDirection;
	private LinearLayout mByCar;
	private LinearLayout mByBus;
	private ImageView mByCarIcon;
	private ImageView mByBusIcon;
	private TextView mByCarText;
	private TextView mByBusText;
	private MapView mMapView;
	private Bundle mSavedInstanceState;
	private LatLng locationBonbin;
	private List<Transportation> mByCarTransportation;
	private List<Transportation> mByBusTransportation;
	private DBAdapter mDbAdapter;
	private LinearLayout mTransportation;
	private GoogleMap mMap;

	public static HowToGetHereFragment newInstance() {
		return new HowToGetHereFragment();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.howtogethere_layout, container, false);
		// Kept in a field because initview passes it to the MapView's onCreate.
		mSavedInstanceState = savedInstanceState;

		initview(rootView);

		return rootView;
	}

	private void initview(View view){

		mButtonGetDirection = (TextView) view.findViewById(R.id.howtogethere_direction);
		mByCar = (LinearLayout) view.findViewById(R.id.howtogethere_bycar);
		mByBus = (LinearLayout) view.findViewById(R.id.howtogethere_bybus);
		mByCarIcon = (ImageView) view.findViewById(R.id.howtogethere_bycar_icon);
		mByBusIcon = (ImageView) view.findViewById(R.id.howtogethere_bybus_icon);
		mByCarText = (TextView) view.findViewById(R.id.howtogethere_bycar_text);
		mByBusText = (TextView) view.findViewById(R.id.howtogethere_bybus_text);
		mMapView = (MapView) view.findViewById(R.id.howtogethere_map);
		mTransportation = (LinearLayout) view.findViewById(R.id.howtogethere_transportation);
		locationBonbin = new LatLng(-7.296509, 112.738642);


		// The MapView needs onCreate with the saved state before getMap is read; its later
		// lifecycle calls come from the overrides below.
		mMapView.onCreate(mSavedInstanceState);
		mMapView.onResume();
		mMap = mMapView.getMap();
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.setMyLocationEnabled(false);

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		MapsInitializer.initialize(getActivity());
		// The camera move and marker wait for onMapLoaded.
		mMap.setOnMapLoadedCallback(this);


		mByCar.setOnClickListener(this);
		mByBus.setOnClickListener(this);
		mButtonGetDirection.setOnClickListener(this);

		// Car background dark green, car text white and icon_car_on mark car as selected at start,
		// matching the car list that initData shows first.
		updateButton(R.color.green_dark2, R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap, R.color.white, R.color.green_menu_off, R.color.green_menu_off, R.drawable.icon_car_on, R.drawable.icon_train_off, R.drawable.icon_bus_off);
		settingFontStyle();
		initData();
	}

	private void initData(){
		mDbAdapter = DBAdapter.getInstance(getActivity());
		mByCarTransportation = new ArrayList<Transportation>();
		mByBusTransportation = new ArrayList<Transportation>();

		// Both lists are read once here, so switching between car and bus later needs no further
		// database query.
		mByCarTransportation = mDbAdapter.selectTransportation("car");
		mByBusTransportation = mDbAdapter.selectTransportation("bus");

		// Starts on the car list to match the car option selected above; updateList needs
		// mAdapter, so it must come after this line.
		mAdapter = new HowToGetHereListAdapter(getActivity(), mByCarTransportation);
		updateList();
	}

	/**
	 * Rows go straight into a LinearLayout, not a list view, so the rows are rebuilt by hand;
	 * removeAllViews first keeps the old set from staying, e.g. 3 car rows followed by 2 bus rows
	 * leaves 2 rows, not 5.
	 */
	private void updateList(){

		mTransportation.removeAllViews();
		for(int i=0; i<mAdapter.getCount(); i++){
			// The blank View passed as convertView is never reused; the adapter inflates a fresh
			// row every time.
			mTransportation.addView(mAdapter.getView(i, new View(getActivity()), mTransportation));
		}
	}

	private void settingFontStyle(){
		mButtonGetDirection.setTypeface(Util.getFontLondrina(getActivity()));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.howtogethere_direction:

			showDirection(locationBonbin);

			break;


		case R.id.howtogethere_bycar:

			updateButton(R.color.green_dark2, R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap, R.color.white, R.color.green_menu_off, R.color.green_menu_off, R.drawable.icon_car_on, R.drawable.icon_train_off, R.drawable.icon_bus_off);

			mAdapter.updateData(mByCarTransportation);
			updateList();

			break;


		case R.id.howtogethere_bybus:

			// Bus background dark green, bus text white and icon_bus_on mark bus as selected; the
			// car values go back to their off state.
			updateButton(R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap, R.color.green_dark2, R.color.green_menu_off, R.color.green_menu_off, R.color.white, R.drawable.icon_car_off, R.drawable.icon_train_off, R.drawable.icon_bus_on);
			mAdapter.updateData(mByBusTransportation);
			updateList();


			break;
		default:
			break;
		}
	}
	private HowToGetHereListAdapter mAdapter;
	/**
	 * Of the nine arguments, the car and bus backgrounds, text colours and icons are applied; each
	 * icon is set through Ion with the same drawable as placeholder and error image.
	 */
	private void updateButton(int resbackgroundcar, int resbackgroundtrain, int resbackgroundbus, int restextcar, int restexttrain, int restextbus, int resiconcar, int resicontrain, int resiconbus) {

		mByCar.setBackgroundResource(resbackgroundcar);
		mByBus.setBackgroundResource(resbackgroundbus);

		Ion.with(getActivity())
		.load("")
		.withBitmap()
		.placeholder(resiconcar)
		.error(resiconcar)
		.intoImageView(mByCarIcon);

		Ion.with(getActivity())
		.load("")
		.withBitmap()
		.placeholder(resiconbus)
		.error(resiconbus)
		.intoImageView(mByBusIcon);

		// The arguments are colour resource ids, so they are resolved through getResources before
		// use.
		mByCarText.setTextColor(getResources().getColor(restextcar));
		mByBusText.setTextColor(getResources().getColor(restextbus));
	}

	@Override
	public void onMapLoaded() {

		// Centres on the zoo at zoom level 13 and drops a single titled marker there.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationBonbin, 13.0f));

		mMap.addMarker(new MarkerOptions()
		.title("Bonbin Surabaya")
		.snippet("")
		.position(locationBonbin));

	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMapView.onDestroy();
	}


	/**
	 * Launches turn-by-turn navigation; the intent is bound to the Google Maps package, so
	 * nothing opens when that app is absent.
	 */
	public void showDirection(LatLng location){

		// With the zoo's point this builds google.navigation:q=-7.296509,112.738642.
		Uri gmmIntentUri = Uri.parse("google.navigation:q="+location.latitude+","+location.longitude);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		mapIntent.setPackage("com.google.android.apps.maps");
		try {
			startActivity(mapIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}


}
