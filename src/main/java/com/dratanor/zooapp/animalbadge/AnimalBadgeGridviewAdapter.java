/*
 * Supplies one view per animal badge for the badge screen, keeping its own copy of the badges.
 * updateData replaces the copy and pads it to an even length with an empty placeholder badge.
 * getView inflates a new view on each call: named badges get an image, a name and a click handler
 * that either reports the sound file to the listener or shows a toast, while the placeholder gets
 * a grey image-only layout.
 */
package com.dratanor.zooapp.animalbadge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.AnimalBadge;
import com.dratanor.zooapp.utils.Util;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class AnimalBadgeGridviewAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	private ViewHolder mViewHolder;
	private Context mContext;
	private onClickItemListenerAnimalBadge mListener;
	
	/**
	 * Own list, filled by copying, so later changes to the caller's list are not seen until
	 * updateData.
	 */
	private List<AnimalBadge> mAnimalBadges = new ArrayList<AnimalBadge>();
	
	private int mWidthImage; 
	
	public AnimalBadgeGridviewAdapter(Context context, List<AnimalBadge> animalBadges,onClickItemListenerAnimalBadge listener, int widthLayout) {
		mAnimalBadges.addAll(animalBadges);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListener = listener;
		mWidthImage = widthLayout;
	}
	
	public void updateData(List<AnimalBadge> animalBadges) {
		// update the adapter's dataset
		mAnimalBadges.clear();
		mAnimalBadges.addAll(animalBadges);
		// pad to an even count with an empty placeholder badge
		if (mAnimalBadges.size() % 2 != 0) {
			mAnimalBadges.add(new AnimalBadge());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAnimalBadges.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnimalBadges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final AnimalBadge model = (AnimalBadge) getItem(position);
		
		final View view;
		// The grey layout is used when the name is null, or when it is empty at the last position;
		// any other badge gets the full layout.
		if (model.getName() != null && (model.getName().equals("") == false || position != (getCount() - 1))) {
			view = mLayoutInflater.inflate(R.layout.animalbadge_grid_layout, parent, false);
			// convertView is ignored, so every call inflates and tags a new holder in this field.
			mViewHolder = new ViewHolder();
			mViewHolder.image = (ImageView) view.findViewById(R.id.animalbadge_grid_image);
			mViewHolder.name = (TextView) view.findViewById(R.id.animalbadge_grid_name);
			view.setTag(mViewHolder);
			mViewHolder.name.setTypeface(Util.getFontMerriweather(mContext));
			mViewHolder.image.getLayoutParams().width = mWidthImage;
			mViewHolder.image.getLayoutParams().height = mWidthImage;
			// No URL is given, so the image shown comes from the badge's drawable id, set as both
			// placeholder and error image.
			Ion.with(mContext)
			.load("")
			.withBitmap()
			.placeholder(model.getImage())
			.error(model.getImage())
			.intoImageView(mViewHolder.image);
			
			mViewHolder.name.setText(model.getName());
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Silent badges show the badge toast instead of calling the listener.
					if(model.isCanHearSound()) {
						String soundFileName = model.getSoundFileName();
						mListener.onClickItemAnimalBadge(soundFileName);
					} else {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.badge_toast), Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			view = mLayoutInflater.inflate(R.layout.animalbadge_grid_layout_grey, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.image = (ImageView) view.findViewById(R.id.animalbadge_grid_image_grey);
			view.setTag(mViewHolder);
			mViewHolder.image.getLayoutParams().width = mWidthImage;
			mViewHolder.image.getLayoutParams().height = mWidthImage;
		}
		
		
		return view;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
	}
	
	/**
	 * Implemented by the fragment that owns the shared MediaPlayer; receives the sound file name
	 * of a playable badge.
	 */
	public interface onClickItemListenerAnimalBadge {
		void onClickItemAnimalBadge(String soundFileName);
	}
	
}
