/*
 * Feeds the guide pager a fixed list of three tutorial drawables and creates one image fragment
 * for each page from the drawable at that index.
 */
package com.dratanor.zooapp.guideline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dratanor.bonbinsurabaya.R;

public class GuidelinePagerAdapter extends FragmentPagerAdapter{
    private int[] drawableId;
    public GuidelinePagerAdapter(FragmentManager fm) {
        super(fm);

        // Page order follows this array. getCount and getItem both read it, so an added entry
        // becomes a new page.
        drawableId = new int[]{R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3};
    }

    @Override
    public Fragment getItem(int position) {
        return GuidelineFragment.newInstance(drawableId[position]);
    }

    @Override
    public int getCount() {
        return drawableId.length;
    }
}
