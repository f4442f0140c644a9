/*
 * Adapts a list of Transportation entries to rows that show a location and a description. It keeps
 * its own copy of the list; updateData replaces that copy's contents and notifies observers.
 * getView inflates a new row on every call, fills it from the item at that position and stores the
 * holder as the row's tag.
 */
package com.dratanor.zooapp.zooinformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Transportation;

import java.util.ArrayList;
import java.util.List;

public class HowToGetHereListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Transportation> mTransportations;
	private ViewHolder mViewHolder;
	private LayoutInflater mLayoutInflater;

	private class ViewHolder {
		TextView location;
		TextView description;
	}

	public HowToGetHereListAdapter(Context context, List<Transportation> transportations) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		// A private copy matters: updateData clears this list, and clearing the caller's list
		// instead would empty the fragment's car or bus list before addAll could copy it back.
		mTransportations = new ArrayList<Transportation>();
		mTransportations.addAll(transportations);
	}

	public void updateData(List<Transportation> transportations) {
		mTransportations.clear();
		mTransportations.addAll(transportations);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTransportations.size();
	}

	@Override
	public Object getItem(int position) {
		return mTransportations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the data is swapped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is always replaced by a newly inflated row, so each call costs an inflate.
		convertView = mLayoutInflater.inflate(R.layout.howtogethere_list_layout, parent, false);
		mViewHolder = new ViewHolder();
		mViewHolder.location = (TextView) convertView.findViewById(R.id.howtogethere_list_location);
		mViewHolder.description = (TextView) convertView.findViewById(R.id.howtogethere_list_description);
		convertView.setTag(mViewHolder);
		Transportation data = (Transportation) getItem(position);
		mViewHolder.location.setText(data.getLocation());
		mViewHolder.description.setText(data.getDescription());


		return convertView;
	}
}
