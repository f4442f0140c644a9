/*
 * Feeds a flat list of ChildActivities and can narrow it to the entries marked as reminders. Two
 * lists are kept: mOriginalChildActivities holds everything last supplied, while mChildActivities
 * is what the list shows. filterData rebuilds the shown list from the full one and turns isFilter
 * on, and updateData replaces both lists and turns it off. Taps on a row's remind label go to
 * OnItemActivitiesClick with the position in the shown list.
 */
package com.dratanor.zooapp.zooinformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.ChildActivities;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesChildListAdapter extends BaseAdapter {

    /**
     * Context
     */
    private Context mContext;

    /**
     * Flag isFilter
     * true    -> show activities yang ditandai sebagai reminder
     * false   -> show semua activities
     */
    private boolean isFilter;

    /**
     * Inflater
     */
    private LayoutInflater mLayoutInflater;

    /**
     * ViewHolder
     */
    private ViewHolder mViewHolder;

    /**
     * Data child activities
     */
    private List<ChildActivities> mChildActivities = new ArrayList<ChildActivities>();

    /**
     * Copy data child activities
     */
    private List<ChildActivities> mOriginalChildActivities;

    /**
     * Listener class
     */
    private OnItemActivitiesClick mListener;

    /**
     * Constructor
     * @param context
     */
    public ActivitiesChildListAdapter(List<ChildActivities> childActivities, Context context, OnItemActivitiesClick listener) {

        // copy ke list activities
        mChildActivities.addAll(childActivities);

        // copy list activities
        mOriginalChildActivities = new ArrayList<ChildActivities>();
        // The full copy is what filterData selects from, so filtering can be repeated without
        // losing entries.
        mOriginalChildActivities.addAll(childActivities);

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Starts unfiltered, so rows show either Remind Me or Added to Reminder until filterData
        // is called.
        isFilter = false;
        mListener = listener;
    }

    /**
     * Update adapter
     * @param childActivities
     */
    public void updateData(List<ChildActivities> childActivities){

        // clear data
        mChildActivities.clear();
        mChildActivities.addAll(childActivities);

        // copy list activities
        mOriginalChildActivities.clear();
        // Both lists are refilled and the filter is dropped, so a filtered view does not survive
        // new data.
        mOriginalChildActivities.addAll(childActivities);

        // set filter
        isFilter = false;

        // notify data changed
        ActivitiesChildListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mChildActivities.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildActivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so the same id can name a different activity after
        // filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a fresh row is inflated on every call; passing parent with
        // false gives the row the parent's layout params without attaching it.
        View row = mLayoutInflater.inflate(R.layout.activities_childlist_layout, parent, false);

        mViewHolder = new ViewHolder();
        mViewHolder.thumbnail = (ImageView) row.findViewById(R.id.activities_list_thumbnail);
        mViewHolder.name = (TextView) row.findViewById(R.id.activities_list_name);
        mViewHolder.remind = (TextView) row.findViewById(R.id.activities_list_remind);
        mViewHolder.at = (TextView) row.findViewById(R.id.activities_list_at);
        mViewHolder.place = (TextView) row.findViewById(R.id.activities_list_place);

        row.setTag(mViewHolder);

        // set data
        ChildActivities model = (ChildActivities) getItem(position);

        // Both placeholder and error use the tiger icon, so that image is what the thumbnail shows
        // whenever the load gives no bitmap.
        Ion.with(mContext)
                .load("")
                .withBitmap()
                .placeholder(R.drawable.icon_animal_tiger)
                .error(R.drawable.icon_animal_tiger)
                .intoImageView(mViewHolder.thumbnail);

        mViewHolder.name.setText(model.getName());

        // mengatur teks dan warna remind
        // saat isFilter bernilai true show "Remove from Reminder"
        if(isFilter) {
            mViewHolder.remind.setTextColor(mContext.getResources().getColor(R.color.magenta_notification));
            mViewHolder.remind.setText(mContext.getResources().getString(R.string.remove_from_reminder));
        }
        // saat isFilter bernilai false show antara "Remind Me" atau "Added to Reminder"
        else {
            // Outside filter mode only isReminder() equal to 1 counts as added; any other value
            // offers Remind Me.
            if (model.isReminder() == 1) {
                mViewHolder.remind.setTextColor(mContext.getResources().getColor(R.color.line));
                mViewHolder.remind.setText(mContext.getResources().getString(R.string.added_to_reminder));
            }
            else {
                mViewHolder.remind.setTextColor(mContext.getResources().getColor(R.color.orange));
                mViewHolder.remind.setText(mContext.getResources().getString(R.string.remind_me));
            }
        }

        // mengatur apakah place dan at perlu ditampilkan
        if(model.getPlace() != null && !model.getPlace().equals("")) {
            // These two views are only switched on; an empty or null place leaves them as the
            // layout defines them.
            mViewHolder.at.setVisibility(View.VISIBLE);
            mViewHolder.place.setVisibility(View.VISIBLE);
            mViewHolder.place.setText(model.getPlace());
        }

        // setting click listener
        mViewHolder.remind.setOnClickListener(new View.OnClickListener() {
            // position indexes mChildActivities, so after filterData it points into the filtered
            // list, not the full one.
            @Override
            public void onClick(View v) {
                // panggil fungsi dari listener
                mListener.onItemRemindClick(position);
            }
        });

        return row;
    }

    private class ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView remind;
        TextView at;
        TextView place;
    }

    /**
     * Filter data
     */
    public void filterData(){

        // Setting the flag first makes every rebuilt row show the removal label.
        isFilter = true;
        mChildActivities.clear();

        // Keeps only entries whose isReminder() is 1, in their original order. For example, flags
        // 1, 0, 1 leave the first and third items at positions 0 and 1, so a tap on position 1
        // refers to the third original item. With no reminders the shown list ends up empty.
        for(int i=0; i<mOriginalChildActivities.size(); i++) {

            // jika ditandai sebagai reminder add ke list ini
            if(mOriginalChildActivities.get(i).isReminder() == 1) {
                mChildActivities.add(mOriginalChildActivities.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /*******************
     * INNER INTERFACE *
     *******************/
    public interface OnItemActivitiesClick {
        void onItemRemindClick(int position);
    }
}
