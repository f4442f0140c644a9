/*
 * Feeds an ExpandableListView with activities grouped by time, where each GroupActivities holds a
 * list of ChildActivities. Instead of relying on the list's own child rows, getGroupView builds
 * every child row itself through getChildView and stacks them inside the group row's LinearLayout,
 * so a group row already shows all its activities. Each child row forwards taps to one of two
 * listener interfaces. The isFilter flag decides whether the remind label offers removal or shows
 * the reminder state. Rows are inflated anew on every call, and the holder fields only keep the
 * most recent one.
 */
package com.dratanor.zooapp.zooinformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.ChildActivities;
import com.dratanor.zooapp.model.GroupActivities;
import com.dratanor.zooapp.utils.Util;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities expandalble adapter
 *
 *
 */
public class ActivitiesAdapter extends BaseExpandableListAdapter {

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
     * List activities
     */
    private List<GroupActivities> mActivities;

    /**
     * View Holder
     */
    private GroupViewHolder mGroupHolder;
    /**
     * Like mGroupHolder, this is overwritten on every getChildView call, so it refers only to the
     * row built last.
     */
    private ChildViewHolder mChildHolder;

    /**
     * Listener class
     */
    private OnItemRemindClick mListenerRemind;
    private OnItemViewMapClick mListenerViewMap;

    /**
     * Tipe bahasa
     */
    private int mLanguage;

    /**
     * Constructor
     * @param context
     * @param activities
     */
    public ActivitiesAdapter(int language, Context context, List<GroupActivities> activities, OnItemRemindClick listenerRemind,
                             OnItemViewMapClick listenerViewMap, boolean filter) {
        mContext = context;
        // The adapter keeps its own list, so later changes to the caller's list are not seen until
        // updateData is called; the GroupActivities objects themselves are shared.
        mActivities = new ArrayList<GroupActivities>();
        mActivities.addAll(activities);
        mListenerRemind = listenerRemind;
        mListenerViewMap = listenerViewMap;
        mLanguage = language;
        isFilter = filter;
    }

    /**
     * Update adapter
     * @param activities
     */
    public void updateData(List<GroupActivities> activities){
        mActivities.clear();
        mActivities.addAll(activities);
        // Makes the list redraw from the replaced data.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mActivities.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mActivities.get(groupPosition).getChildActivities().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mActivities.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mActivities.get(groupPosition).getChildActivities().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: an id names a
        // different group after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupActivities model = (GroupActivities) getGroup(groupPosition);

        // convertView is never reused; each call inflates a new row and a new holder.
        mGroupHolder = new GroupViewHolder();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.actvities_grouplist_layout, null);
        mGroupHolder.time = (TextView) row.findViewById(R.id.activities_time);
        mGroupHolder.childList = (LinearLayout) row.findViewById(R.id.activities_grouplist);
        row.setTag(mGroupHolder);

        mGroupHolder.time.setText(model.getTime());

        // Child rows are built here and added to the group row; isLastChild is true only for the
        // final index, so with 3 children indices 0 and 1 pass false and index 2 passes true.
        for(int i=0; i<model.getChildActivities().size(); i++) {
            if(i != model.getChildActivities().size() - 1)
                mGroupHolder.childList.addView(getChildView(groupPosition, i, false, new View(mContext), mGroupHolder.childList));
            else
                mGroupHolder.childList.addView(getChildView(groupPosition, i, true, new View(mContext), mGroupHolder.childList));
        }

        return row;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildActivities model = (ChildActivities) getChild(groupPosition, childPosition);

        mChildHolder = new ChildViewHolder();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.activities_childlist_layout, null);
        mChildHolder.thumbnail = (ImageView) row.findViewById(R.id.activities_list_thumbnail);
        mChildHolder.name = (TextView) row.findViewById(R.id.activities_list_name);
        mChildHolder.remind = (TextView) row.findViewById(R.id.activities_list_remind);
        mChildHolder.at = (TextView) row.findViewById(R.id.activities_list_at);
        mChildHolder.place = (TextView) row.findViewById(R.id.activities_list_place);
        mChildHolder.viewMap = (TextView) row.findViewById(R.id.activities_list_view);
        row.setTag(mChildHolder);

        // With type 4, getResId starts from icon_default and switches to the drawable field named
        // "icon_" plus the animal id if one exists; for example, animal id 21001 looks up
        // icon_21001. The resulting id serves as both placeholder and error image.
        int imageDefault = Util.getResId(mLanguage, "icon_"+model.getAnimalId(), 4);
        Ion.with(mContext)
                .load("")
                .withBitmap()
                .placeholder(imageDefault)
                .error(imageDefault)
                .intoImageView(mChildHolder.thumbnail);

        mChildHolder.name.setText(model.getDescription());

        // mengatur apakah place dan at perlu ditampilkan
        if(model.getPlace() != null && !model.getPlace().equals("")) {
            mChildHolder.at.setVisibility(View.VISIBLE);
            mChildHolder.place.setVisibility(View.VISIBLE);
            mChildHolder.place.setText(model.getPlace());
        }

        // mengatur teks dan warna remind
        // saat isFilter bernilai true show "Remove from Reminder"
        if(isFilter) {
            mChildHolder.remind.setTextColor(mContext.getResources().getColor(R.color.magenta_notification));
            mChildHolder.remind.setText(mContext.getResources().getString(R.string.remove_from_reminder));
        }
        // saat isFilter bernilai false show antara "Remind Me" atau "Added to Reminder"
        else {
            // Only the value 1 counts as set; any other value shows the Remind Me label in orange.
            if (model.isReminder() == 1) {
                mChildHolder.remind.setTextColor(mContext.getResources().getColor(R.color.line));
                mChildHolder.remind.setText(mContext.getResources().getString(R.string.added_to_reminder));
            }
            else {
                mChildHolder.remind.setTextColor(mContext.getResources().getColor(R.color.orange));
                mChildHolder.remind.setText(mContext.getResources().getString(R.string.remind_me));
            }
        }

        // setting listener remind
        mChildHolder.remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are captured from this call, as the group index and the index within
                // that group, and handed to the listener unchanged.
                mListenerRemind.onItemRemindClick(groupPosition, childPosition);
            }
        });

        // setting listener viewmap
        mChildHolder.viewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If converting the stored latitude or longitude throws, the exception is only
                    // logged and the listener is not called.
                    mListenerViewMap.onItemViewMapClick(Double.valueOf(model.getLatitude()),
                            Double.valueOf(model.getLongitude()), model.getName(), model.getDescription());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*******************
     * GETTER & SETTER *
     *******************/
    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean filter) {
        // Changing the flag does not refresh the list; rows already shown keep their labels until
        // the adapter redraws, for example after updateData.
        isFilter = filter;
    }

    /**
     * View Holder
     */
    private class ChildViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView remind;
        TextView at;
        TextView place;
        TextView viewMap;
    }

    private class GroupViewHolder {
        TextView time;
        LinearLayout childList;
    }

    /**
     * Listener interfaces
     */
    public interface OnItemRemindClick {
        /**
         * groupposition indexes the group list and position indexes the child within that group,
         * as in getChild.
         */
        void onItemRemindClick(int groupposition, int position);
    }

    public interface OnItemViewMapClick {
        /**
         * Receives coordinates already converted to double, plus the child's name and description.
         */
        void onItemViewMapClick(double latitude, double longitude, String name, String description);
    }

}
