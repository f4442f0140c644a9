/*
 * Turns contact entries into rows of an icon and a line of text, inflating a new row on every
 * getView call; ContactUsFragment calls getView itself to fill a LinearLayout. The adapter keeps
 * its own list, filled by copying from the constructor argument and from updateData. Only the row
 * at position 1 reacts to taps, by placing a phone call.
 */
package com.dratanor.zooapp.zooinformation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.ContactInfoModel;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class ContactUsListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ViewHolder mViewHolder;
	private List<ContactInfoModel> mContactInfoModels = new ArrayList<ContactInfoModel>();
	
	public ContactUsListAdapter(List<ContactInfoModel> list, Context context){
		// The list is copied, so entries the caller adds later show only after updateData.
		this.mContactInfoModels.addAll(list);
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);

	}
	
	public void updateData(List<ContactInfoModel> list){
		mContactInfoModels.clear();
		mContactInfoModels.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mContactInfoModels.size();
	}

	@Override
	public Object getItem(int index) {
		return mContactInfoModels.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: a new row is inflated each time, and the holder is kept as
		// that row's tag.
		convertView = mLayoutInflater.inflate(R.layout.contactus_list_layout, parent, false);
		mViewHolder = new ViewHolder();
		mViewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.contactus_list_image);
		mViewHolder.description = (TextView) convertView.findViewById(R.id.contactus_list_desc);
		
		convertView.setTag(mViewHolder);
		
		ContactInfoModel model = (ContactInfoModel) getItem(position);
		
		Ion.with(mContext).load("").withBitmap().placeholder(model.getThumbnail()).error(model.getThumbnail()).intoImageView(mViewHolder.thumbnail);
		mViewHolder.description.setText(model.getDescription());
		
		// the second entry is the phone number
		if(position == 1){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once instead of opening the dialer. It needs the
					// CALL_PHONE permission, and without it startActivity throws
					// SecurityException.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+"+620000000000"));
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView thumbnail;
		TextView description;
	}
}
