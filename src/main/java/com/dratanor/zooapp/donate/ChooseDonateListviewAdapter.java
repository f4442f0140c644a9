/*
 * Supplies the five fixed donation amounts as list rows, in the index order that
 * ChooseDonateFragment maps to message codes and confirmation amounts.
 */
package com.dratanor.zooapp.donate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseDonateListviewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<String> mDonate;
	private ViewHolder mViewHolder;

	public ChooseDonateListviewAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		updateData();
	}

	/**
	 * Rebuilds the list from scratch on each call and notifies the attached view. The order must
	 * stay in step with the index switches in ChooseDonateFragment.
	 */
	public void updateData() {
		mDonate = new ArrayList<String>();
		mDonate.add("Rp. 2000");
		mDonate.add("Rp. 5000");
		mDonate.add("Rp. 10000");
		mDonate.add("Rp. 25000");
		mDonate.add("Rp. 50000");
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDonate.size();
	}

	@Override
	public Object getItem(int position) {
		return mDonate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and sets its text to the amount label at that position.
		View view = mLayoutInflater.inflate(
				R.layout.choosedonatelistview_layout, parent, false);
		mViewHolder = new ViewHolder();
		mViewHolder.donateText = (TextView) view
				.findViewById(R.id.choosedonatelistview_text);
		view.setTag(mViewHolder);
		String donate = (String) getItem(position);
		mViewHolder.donateText.setText(donate);

		return view;
	}

	private class ViewHolder {
		TextView donateText;
	}
}
