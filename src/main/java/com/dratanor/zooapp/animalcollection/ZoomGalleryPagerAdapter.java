/*
 * Supplies one zoomable gallery page per gallery entry for a view pager. Only the size of the
 * gallery list is used, and each page gets the animal id and its own position so it can look up
 * its image itself.
 */
package com.dratanor.zooapp.animalcollection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZoomGalleryPagerAdapter extends FragmentPagerAdapter {
	private List<String> mGallery = new ArrayList<String>();
	private String mAnimalId;
	
	public ZoomGalleryPagerAdapter(String animalid, FragmentManager fm, List<String> gallery) {
		super(fm);
		mGallery.addAll(gallery);
		mAnimalId = animalid;	
	}
	
	@Override
	public Fragment getItem(int position) {
		return ZoomGalleryPagerFragment.newInstance(mAnimalId, position);
	}

	@Override
	public int getCount() {
		return mGallery.size();
	}
}
