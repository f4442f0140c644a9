/*
 * Reads the photo list, the animal id and the start position from the intent extras, hands the
 * list and the fragment manager to a ZoomGalleryPagerAdapter, and opens the pager at the start
 * position only once the adapter is set.
 */
package com.dratanor.zooapp.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.animalcollection.ZoomGalleryPagerAdapter;

import java.util.List;

/**
 * Full-screen pager over an animal's gallery photos, opened at the photo tapped; extras "gallery"
 * (the photo list), "animalid" and "zoomposition".
 */
public class ZoomGalleryAnimalCollectionActivity extends FragmentActivity {
	private ZoomGalleryPagerAdapter mPagerAdapter;
	private ViewPager mPagerView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects a window feature requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zoomgallery_layout);

		// The intent must carry extras; a missing "zoomposition" reads as 0, the first photo.
		Bundle bundle = getIntent().getExtras();
		List<String> gallery = (List<String>) bundle.getSerializable("gallery");
		mPagerAdapter = new ZoomGalleryPagerAdapter(bundle.getString("animalid"),
				getSupportFragmentManager(), gallery);
		mPagerView = (ViewPager) findViewById(R.id.zoomgallery_pager);
		mPagerView.setAdapter(mPagerAdapter);
		// Called after setAdapter because a ViewPager without an adapter does not keep the
		// position.
		mPagerView.setCurrentItem(bundle.getInt("zoomposition"));
	}
}
