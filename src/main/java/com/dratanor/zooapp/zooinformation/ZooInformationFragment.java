/*
 * Hosts the tabbed zoo information pager and acts as both listeners its pages need. onCreateView
 * reads the "Tiket" map entries and then builds the adapter, tab strip and starting page. A "view
 * on map" click from the activities page and a tap on the ticket page's map both open
 * InteractiveMapFragment. Each passes a list of Map entries, a description and two flags as
 * arguments, and the fragment is added through Util.addFragment on this fragment's own manager.
 */
package com.dratanor.zooapp.zooinformation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZooInformationFragment extends Fragment implements ActivitiesAdapter.OnItemViewMapClick, GoogleMap.OnMapClickListener {

	private ViewPager mPager;
	private PagerTabStrip mPagerIndicator;
	private ZooInformationAdapter mAdapter;

	private int initialIndexPager;
	private List<Map> mMapsTicket;
	private DBAdapter mDbAdapter;

	/**
	 * Used by the system when it recreates the screen after the process was stopped.
	 */
	public ZooInformationFragment() {
	}

	/**
	 * The index lives only in a field, so a fragment recreated through the no-argument constructor
	 * opens on page 0.
	 */
	public ZooInformationFragment(int index) {

		initialIndexPager = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.zooinformation_layout, container, false);
		mDbAdapter = DBAdapter .getInstance(getActivity());
		mMapsTicket = new ArrayList<Map>();
		mMapsTicket = mDbAdapter.selectMap("", "Tiket");

		initview(rootView);

		return rootView;
	}


	private void initview(View view){

		// The pages are nested in this fragment, hence the child fragment manager; this object is
		// passed as both the activities listener and the map-click listener.
		mAdapter = new ZooInformationAdapter(getChildFragmentManager(), getActivity().getResources().getStringArray(R.array.zooinformation_tabtitles), this, this);

		mPager = (ViewPager) view.findViewById(R.id.zooinformation_pager);
		mPagerIndicator = (PagerTabStrip) view.findViewById(R.id.zooinformation_pager_header);
		mPagerIndicator.setDrawFullUnderline(false);
		mPagerIndicator.setTabIndicatorColor(getActivity().getResources().getColor(R.color.green_light));
		mPager.setAdapter(mAdapter);
		// Called after setAdapter; with no adapter set the index would not apply.
		mPager.setCurrentItem(initialIndexPager);

	}


	@Override
	public void onItemViewMapClick(double latitude, double longitude, String name, String description) {


		// A single-entry list gives InteractiveMapFragment the same "map" shape as onMapClick; the
		// description goes separately in the bundle.
		Map map = new Map();
		map.setLatitude(latitude);
		map.setLongitude(longitude);
		map.setName(name);
		
		List<Map> listMap = new ArrayList<Map>();
		listMap.add(map);

		Bundle bundle =  new Bundle();
		bundle.putSerializable("map", (Serializable)listMap);
		bundle.putString("description", description);
		bundle.putBoolean("fromactivities", true);
		bundle.putBoolean("fromnimaldetail", false);

		Fragment fragment = new InteractiveMapFragment();
		fragment.setArguments(bundle);
		// getFragmentManager is the manager this fragment belongs to, so the map screen is added
		// alongside the pager rather than inside it.
		Util.addFragment(getFragmentManager(), fragment, fragment.getClass().getName()) ;



	}

	@Override
	public void onMapClick(LatLng latLng) {


		Bundle bundle =  new Bundle();
		bundle.putSerializable("map", (Serializable)mMapsTicket);
		bundle.putString("description", "");
		bundle.putBoolean("fromactivities", true);
		bundle.putBoolean("fromnimaldetail", false);

		Fragment fragment = new InteractiveMapFragment();
		fragment.setArguments(bundle);
		Util.addFragment(getFragmentManager(), fragment, fragment.getClass().getName()) ;
	}
}
