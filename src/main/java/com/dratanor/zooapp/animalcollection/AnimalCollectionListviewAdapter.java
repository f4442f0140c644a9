/*
 * Feeds a list of animal collection entries, each row showing the animal's nickname, species name
 * and thumbnail. Row clicks are reported to a listener that the caller passes in. The adapter
 * keeps its own copy of the entries, and updateData replaces that copy and refreshes the list.
 */
package com.dratanor.zooapp.animalcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.AnimalCollection;

import java.util.ArrayList;
import java.util.List;

public class AnimalCollectionListviewAdapter extends BaseAdapter{
	private List<AnimalCollection> mAnimalCollectionModels = new ArrayList<AnimalCollection>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ViewHolder mViewHolder;
	/**
	 * Receives the clicked row's position, which the caller maps back to its own data.
	 */
	private OnClickItemListenerListAnimalCollection mListener;
	
	public interface OnClickItemListenerListAnimalCollection{
		public void onClickItemList(int position);
	}
	
	/**
	 * Copies the given entries, so later changes to the caller's list show only after updateData.
	 */
	public AnimalCollectionListviewAdapter(List<AnimalCollection> animalCollectionModels, Context context, OnClickItemListenerListAnimalCollection listener){
		mAnimalCollectionModels.addAll(animalCollectionModels);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListener = listener;
	}	
	
	public void updateData(List<AnimalCollection> animalCollectionModels){
		mAnimalCollectionModels.clear();
		mAnimalCollectionModels.addAll(animalCollectionModels);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mAnimalCollectionModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnimalCollectionModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row rather than reusing convertView, so every row gets its own
		// holder and click listener.
		convertView = mLayoutInflater.inflate(R.layout.animalcollection_listview_layout, parent, false);
		
		mViewHolder = new ViewHolder();
		mViewHolder.image = (ImageView) convertView.findViewById(R.id.animalcollection_listview_image);
		mViewHolder.name = (TextView) convertView.findViewById(R.id.animalcollection_listview_name);
		mViewHolder.species = (TextView) convertView.findViewById(R.id.animalcollection_listview_species);
		convertView.setTag(mViewHolder);
		
		final AnimalCollection model = (AnimalCollection) getItem(position);
		
		mViewHolder.name.setText(model.getAnimal().getNickName());
		mViewHolder.species.setText(model.getAnimal().getName());
		// getThumbnail is used directly as a drawable resource id.
		mViewHolder.image.setImageResource(model.getAnimal().getThumbnail());
		
        // position is final and captured here, so the listener reports the index the row was bound
        // with.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickItemList(position);
            }
        });

		return convertView;
	}
	
	private class ViewHolder{
		ImageView image;
		TextView name;
		TextView species;
	}
}
