/*
 * Feeds a grid of animals, each cell showing the nickname, the species name and a thumbnail, and
 * narrows the shown items by a search string. Two lists are kept: mAnimals is what the grid
 * displays and mOriginalAnimals is the full set that filterData searches. updateData replaces both
 * lists, so it drops any active filter. Thumbnails are loaded through Ion, with a
 * language-dependent default drawable as fallback when building that request throws.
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
import com.dratanor.zooapp.model.Animal;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class AnimalCollectionGridviewAdapter extends BaseAdapter {
	/**
	 * Displayed items; getCount, getItem and getView all read this list, so filtering changes what
	 * the grid shows.
	 */
	private List<Animal> mAnimals = new ArrayList<Animal>();
	/**
	 * Unfiltered copy. Only the constructor and updateData fill it, and filterData rebuilds
	 * mAnimals from it.
	 */
	private List<Animal> mOriginalAnimals;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ViewHolder mViewHolder;
	/**
	 * Language code picking the fallback image: 1 selects default_ind, while 0 and any other value
	 * select default_ing.
	 */
	private int mLanguage;
	
	public AnimalCollectionGridviewAdapter(int language, List<Animal> animals, Context context){
		mAnimals.addAll(animals);
		mOriginalAnimals = new ArrayList<Animal>();
		mOriginalAnimals.addAll(animals);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLanguage = language;
	}	
	
	public void updateData(List<Animal> animals){
		mAnimals.clear();
		mAnimals.addAll(animals);
		mOriginalAnimals.clear();
		mOriginalAnimals.addAll(animals);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mAnimals.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnimals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they shift whenever filtering removes items ahead of a given
		// animal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the holder is rebuilt each time and its tag is
		// set but not read back here.
		convertView = mLayoutInflater.inflate(R.layout.animalcollection_grid_layout, parent, false);
		
		mViewHolder = new ViewHolder();
		mViewHolder.image = (ImageView) convertView.findViewById(R.id.animalcollection_grid_image);
		mViewHolder.name = (TextView) convertView.findViewById(R.id.animalcollection_grid_name);
		mViewHolder.species = (TextView) convertView.findViewById(R.id.animalcollection_grid_species);
		convertView.setTag(mViewHolder);
		
		Animal model = (Animal) getItem(position);
		
		mViewHolder.name.setText(model.getNickName());
		mViewHolder.species.setText(model.getName());
		try {
			// The animal's thumbnail resource is used as both the placeholder and the error image.
			Ion.with(mContext)
	            .load("")
	            .withBitmap()
	            .placeholder(model.getThumbnail()) // drawable
	            .error(model.getThumbnail()) // drawable
	            .intoImageView(mViewHolder.image);
		} catch (Exception e) {
			switch (mLanguage) {
				case 0:
					Ion.with(mContext)
			            .load("")
			            .withBitmap()
			            .placeholder(R.drawable.default_ing) // drawable
			            .error(R.drawable.default_ing) // drawable
			            .intoImageView(mViewHolder.image);
					break;
					
				case 1:
					Ion.with(mContext)
			            .load("")
			            .withBitmap()
			            .placeholder(R.drawable.default_ind) // drawable
			            .error(R.drawable.default_ind) // drawable
			            .intoImageView(mViewHolder.image);
					break;

				default:
					Ion.with(mContext)
			            .load("")
			            .withBitmap()
			            .placeholder(R.drawable.default_ing) // drawable
			            .error(R.drawable.default_ing) // drawable
			            .intoImageView(mViewHolder.image);
					break;
			}
		}
		
		return convertView;
	}
	
	public void filterData(String q) {
		// Matching is case-insensitive because both the query and the names are lowercased; "Ti"
		// becomes "ti" and matches a name such as "Tiger".
		String query = q.toLowerCase();
		mAnimals.clear();
		// An empty query restores every original animal in its original order.
		if (query == null || query.isEmpty()) {
			mAnimals.addAll(mOriginalAnimals);
		}else{
			for (int i = 0; i < mOriginalAnimals.size(); i++) {
				Animal animalModel = new Animal();
				animalModel = mOriginalAnimals.get(i);
				// An animal missing either getNameEng or getNameInd never matches, even if the
				// other name would. A hit on either name adds the animal once, keeping the
				// original order.
				if(animalModel.getNameEng()!=null && animalModel.getNameInd()!=null){
					if (animalModel.getNameEng().toLowerCase().contains(query)
							||	animalModel.getNameInd().toLowerCase().contains(query)) {
						mAnimals.add(animalModel);
					}				
				}
			}
		}
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		ImageView image;
		TextView name;
		TextView species;
	}
}
