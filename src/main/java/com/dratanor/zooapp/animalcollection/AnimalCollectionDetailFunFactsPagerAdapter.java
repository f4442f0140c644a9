/*
 * Feeds a ViewPager of fun facts: each page is a fragment built from one FunFacts entry, and the
 * page count is the size of the adapter's own copy of the list. The constructor and updateData
 * copy the caller's list, so later changes to that list appear only after updateData, which also
 * notifies the pager.
 */
package com.dratanor.zooapp.animalcollection;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.FunFacts;

import java.util.ArrayList;
import java.util.List;

public class AnimalCollectionDetailFunFactsPagerAdapter extends FragmentPagerAdapter {

    private List<FunFacts> mFunFacts;
    private Context mContext;

    public AnimalCollectionDetailFunFactsPagerAdapter(Context context, FragmentManager fm,
                                                      List<FunFacts> funFacts) {
        super(fm);
        this.mContext = context;
        this.mFunFacts = new ArrayList<>();
        this.mFunFacts.addAll(funFacts);
    }


    /**
     * Builds two fixed entries from drawable and string resources and appends them to the list
     * passed in, not to mFunFacts, so they show only once that list reaches updateData.
     */
    public void addDefaultData(List<FunFacts> funFacts){

        FunFacts visitorsRule = new FunFacts();
        visitorsRule.setThumbnail(R.drawable.visitor_icon);
        visitorsRule.setFacts(mContext.getResources().getString(R.string.visitorrule));

        FunFacts animalWelfare = new FunFacts();
        animalWelfare.setThumbnail(R.drawable.animal_icon);
        animalWelfare.setFacts(mContext.getResources().getString(R.string.animalwelfare));

        funFacts.add(visitorsRule);
        funFacts.add(animalWelfare);


    }

    public void updateData(List<FunFacts> funFacts) {

        this.mFunFacts.clear();
        this.mFunFacts.addAll(funFacts);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return AnimalCollectionDetailFunFactsPagerFragment.newInstance(mFunFacts.get(position));
    }

    @Override
    public int getCount() {
        return mFunFacts.size();
    }


}
