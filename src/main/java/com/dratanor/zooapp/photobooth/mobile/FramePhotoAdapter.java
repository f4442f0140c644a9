/*
 * Feeds an adapter view of frame thumbnails from a list of string maps: each item's "image" URL is
 * loaded asynchronously by Universal Image Loader, and a border view marks the item whose
 * "selected" value is "1". Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.dratanor.zooapp.photobooth.mobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratanor.bonbinsurabaya.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class FramePhotoAdapter  extends BaseAdapter{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
	private Context context;
    
	public FramePhotoAdapter(Context context, Activity activity, ArrayList<HashMap<String, String>> d) {
		this.activity = activity;
		this.context = context;
		data	= d;
		
		// The inflater is static, so each new adapter replaces the one every instance uses.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // A transparent placeholder shows while loading, for an empty URL and on failure; images
	    // are cached in memory and on disk.
	    options = new DisplayImageOptions.Builder()
        .showStubImage(R.color.transparent)
        .showImageForEmptyUri(R.color.transparent)
        .showImageOnFail(R.color.transparent)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
    }
	
	public int getCount() {
		return data.size();
	}

	/**
	 * Items are not exposed by position: getItem returns null and every id is 0.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> h = new HashMap<String, String>();
		h = data.get(position);
		
		ViewHolder holder = null;
		View vi = convertView;
		// Only new rows are inflated and get their two image views cached; recycled rows reuse the
		// holder from their tag.
		if (vi == null){
			vi = new View(context);
			vi = inflater.inflate(R.layout.frame_photo_item, parent, false);
			
			holder = new ViewHolder();
			holder.imgPhoto = (ImageView) vi.findViewById(R.id.imgPhoto);
			holder.imgBorder = (ImageView) vi.findViewById(R.id.imgBorder);
			
			vi.setTag(holder);
		} else{
			 holder = (ViewHolder) vi.getTag();
		}
		
		final String postId = h.get("id");		
		imageLoader.displayImage(h.get("image"), holder.imgPhoto, options);
		
		// Each map needs a "selected" value or this line throws; "1" shows the border and anything
		// else hides it, and it is set both ways because recycled rows keep their last state.
		if (h.get("selected").equals("1")) {
			holder.imgBorder.setVisibility(View.VISIBLE);
		} else {
			holder.imgBorder.setVisibility(View.GONE);
		}
		
		return vi;
	}
	
	static class ViewHolder {		
		ImageView imgPhoto;
		ImageView imgBorder;
	}
	
}
