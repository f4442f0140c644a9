/*
 * Supplies the rows of a category spinner from its own copy of the category list. getView labels
 * each row from getItem, so the label and the selected item both come from that copy.
 */
package com.dratanor.zooapp.animalcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.AnimalCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Category spinner; each row shows the category and its number of animals, and getItem gives the
 * AnimalCategory itself.
 */
public class AnimalCollectionSpinnerAdapter extends BaseAdapter {
	/**
	 * Holds the holder of the last row built; each getView call replaces it.
	 */
	private ViewHolder mViewHolder;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<AnimalCategory> mCategories;
	
	public AnimalCollectionSpinnerAdapter(List<AnimalCategory> categories, Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The list is copied, so categories the caller later adds to or removes from its own list
		// never reach the spinner.
		mCategories = new ArrayList<AnimalCategory>();
		mCategories.addAll(categories);
	}

	@Override
	public int getCount() {
		return mCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id; the copied list is never changed here, so each id keeps naming
		// the same category.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so a row never shows
		// text left over from an earlier category.
		View view = mLayoutInflater.inflate(R.layout.animalcollection_spinner_layout, parent, false);
	
		mViewHolder = new ViewHolder();
		mViewHolder.category = (TextView) view.findViewById(R.id.animalcollection_category);
		view.setTag(mViewHolder);

		AnimalCategory category = (AnimalCategory) getItem(position);

		// A category "Birds" with count 12 reads "Birds (12)".
		mViewHolder.category.setText(category.getCategory() + " (" + category.getCount() + ")");
		return view;
	}
	
	private class ViewHolder {
		TextView category;
	}
}
