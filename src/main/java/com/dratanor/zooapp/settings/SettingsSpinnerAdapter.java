/*
 * Supplies the settings spinner rows from a private copy of the language names. The constructor
 * and updateData copy the given list, so changes to the caller's list show only after updateData.
 * Each position is also its item id, and getView inflates a new row for every call, which
 * BaseAdapter also uses for the drop-down.
 */
package com.dratanor.zooapp.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsSpinnerAdapter extends BaseAdapter {
	private ViewHolder mViewHolder;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<String> mLanguage;
	
	public SettingsSpinnerAdapter(List<String> language ,Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLanguage = new ArrayList<String>();
		// The copy decouples the adapter from the list the fragment passes in.
		mLanguage.addAll(language);
	}
	
	public void updateData(List<String> language) {
		mLanguage.clear();
		mLanguage.addAll(language);
		// Tells the spinner to re-query count and rows after the contents change.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mLanguage.size();
	}

	@Override
	public Object getItem(int position) {
		return mLanguage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView argument is not reused; every call inflates a new row.
		View view = mLayoutInflater.inflate(R.layout.animalcollection_spinner_layout, parent, false);
	
		mViewHolder = new ViewHolder();
		mViewHolder.language = (TextView) view.findViewById(R.id.animalcollection_category);
		view.setTag(mViewHolder);

		String category = (String) getItem(position);

		mViewHolder.language.setText(category);
		return view;
	}
	
	
	/**
	 * Holds the row's TextView and is attached as the view tag.
	 */
	private class ViewHolder {
		TextView language;
	}
}
