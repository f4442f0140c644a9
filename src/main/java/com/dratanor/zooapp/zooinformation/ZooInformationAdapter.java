/*
 * Supplies the pages of the zoo information pager: position 0 is tickets, 1 directions, 2
 * activities and 3 contact, and any other position again gives tickets. A new fragment is created
 * for each call, and the two listeners it holds are handed to the ticket and activities pages. The
 * number of pages and their titles come from the titles array.
 */
package com.dratanor.zooapp.zooinformation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.android.gms.maps.GoogleMap;

public class ZooInformationAdapter extends FragmentPagerAdapter {

	private String[] mTabTitles;
	private ActivitiesAdapter.OnItemViewMapClick mListenerViewMap;
	private GoogleMap.OnMapClickListener mOnMapClickListener;

	public ZooInformationAdapter(FragmentManager fm, String[] tabTitles, ActivitiesAdapter.OnItemViewMapClick listenerViewMap, GoogleMap.OnMapClickListener onMapClickListener) {
		super(fm);

		mTabTitles = tabTitles;
		mListenerViewMap = listenerViewMap;
		mOnMapClickListener = onMapClickListener;

	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		switch (position) {
		case 0:

			fragment = TicketFragment.newInstance(mOnMapClickListener);
			break;

		case 1:

			fragment = HowToGetHereFragment.newInstance();
			break;

		case 2:

			fragment = ActivitiesFragment.newInstance(mListenerViewMap);
			break;
		case 3:

			fragment = ContactUsFragment.newInstance();
			break;

		default:

			fragment = TicketFragment.newInstance(mOnMapClickListener);
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// The page count follows the titles array, so a fifth title would show another ticket page
		// through the default case.
		return mTabTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabTitles[position];
	}

}
