/*
 * Lists an animal's activities, each row showing the time and description of one ChildActivities
 * entry. The constructor copies the given list once, and nothing here replaces it, so the rows
 * stay fixed for the adapter's life; getItemId is just the position.
 */
package com.dratanor.zooapp.animalcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.ChildActivities;

import java.util.ArrayList;
import java.util.List;

public class AnimalCollectionDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;
    private List<ChildActivities> mActivities;
    private int mWidthHeightImage;

    public AnimalCollectionDetailListAdapter(Context context, List<ChildActivities> activities) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        mActivities = new ArrayList<>();
        mActivities.addAll(activities);
    }

    @Override
    public int getCount() {
        return mActivities.size();
    }

    @Override
    public Object getItem(int position) {
        return mActivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row instead of reusing convertView, and the holder stored as
        // the tag is not read back here.
        convertView = mLayoutInflater.inflate(R.layout.animalcollection_detail_activities_layout, parent, false);

        mViewHolder = new ViewHolder();

        mViewHolder.time = (TextView) convertView.findViewById(R.id.animalcollection_detail_activities_time);
        mViewHolder.description = (TextView) convertView.findViewById(R.id.animalcollection_detail_activities_description);

        convertView.setTag(mViewHolder);

        // getItem returns Object, so the entry is cast back to ChildActivities; valid positions
        // run from 0 to getCount() - 1.
        ChildActivities activities = (ChildActivities) getItem(position);

        mViewHolder.time.setText(activities.getTime());
        mViewHolder.description.setText(activities.getDescription());

        return convertView;
    }

    private class ViewHolder {
        TextView time;
        TextView description;
    }

}
