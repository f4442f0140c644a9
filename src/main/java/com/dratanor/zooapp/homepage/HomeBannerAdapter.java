/*
 * Supplies the home banner pager with one fragment per banner. Each fragment gets its banner, its
 * position and the shared click listener, and updateData swaps the whole list.
 */
package com.dratanor.zooapp.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dratanor.zooapp.model.HomeBanner;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends FragmentPagerAdapter {
    private HomePagePagerFragment.OnClickBanner mListener;
    private List<HomeBanner> mHomeBanners;

    public HomeBannerAdapter(FragmentManager fm, HomePagePagerFragment.OnClickBanner listener,
                             List<HomeBanner> homeBanners) {
        super(fm);
        mListener = listener;
        // Copies the caller's list, so later additions or removals there don't change the pages
        // until updateData is called.
        mHomeBanners = new ArrayList<>();
        mHomeBanners.addAll(homeBanners);
    }

    public void updateData(List<HomeBanner> homeBanners) {
        mHomeBanners.clear();
        mHomeBanners.addAll(homeBanners);
        // Tells the pager that the page count and content may have changed after the list was
        // replaced.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is passed on so the fragment can find the downloaded image stored for that
        // slot.
        return HomePagePagerFragment.newInstance(mHomeBanners.get(position), mListener, position);
    }

    @Override
    public int getCount() {
        return mHomeBanners.size();
    }
}
