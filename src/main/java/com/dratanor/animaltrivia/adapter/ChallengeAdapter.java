/*
 * Binds the shared list of challenges to list rows, inflating one of two layouts per row depending
 * on whether the challenge is available. Available rows show the title and a star image chosen
 * from the stored star count, and they keep their looked-up views in an ItemAdapterView tag.
 * Disabled rows use a fixed layout and carry no tag, and getView's reuse check relies on that
 * difference.
 */
package com.dratanor.animaltrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.animaltrivia.data.ChallengeData;
import com.dratanor.bonbinsurabaya.R;

import java.util.Vector;

public class ChallengeAdapter extends ArrayAdapter<ChallengeData> {

	private LayoutInflater layoutInflater;
	private Vector<ChallengeData> dataList;
	private ChallengeData data;
	private ItemAdapterView itemAdapterView;

	public ChallengeAdapter(Context context, Vector<ChallengeData> dataList) {
		super(context, -1, dataList);
		this.dataList = dataList;
		this.layoutInflater = MainApp.getInstance().getLayoutInflater(context);
	}

	public void updateData(Vector<ChallengeData> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// data and itemAdapterView are fields that every call overwrites, so they only hold the
		// row built most recently.
		data = dataList.get(position);

		// A recycled view is reused only when its layout matches the row: available rows carry an
		// ItemAdapterView tag, disabled rows none.
		if(convertView != null && (convertView.getTag() != null) == data.checkAvailable()) {
			itemAdapterView = (ItemAdapterView) convertView.getTag();
		} else {
			if(data.checkAvailable()){
				convertView = layoutInflater.inflate(R.layout.challenge_row, parent,false);
				itemAdapterView = new ItemAdapterView();
				itemAdapterView.image = (ImageView) convertView.findViewById(R.id.star_img);
				itemAdapterView.title = (TextView)convertView.findViewById(R.id.challenge_title);
				convertView.setTag(itemAdapterView);
			}else{
				convertView = layoutInflater.inflate(R.layout.challenge_row_disabled, parent,false);
			}
		}

		// make sure that data row are available
		if(data.checkAvailable()) {
			String title = data.getTitle();
			int totalStar = data.getStar();
			// The star count picks the drawable: 1 gives one_star, 2 gives two_star and 3 gives
			// full_star, while 0 or anything above 3 leaves starImg at 0.
			int starImg = 0;
			if(totalStar > 0){
				if(totalStar ==1){starImg = R.drawable.one_star;}
				else if(totalStar ==2){starImg = R.drawable.two_star;}
				else if(totalStar ==3){starImg = R.drawable.full_star;}
			}
			itemAdapterView.title.setText(title);
			itemAdapterView.image.setImageResource(starImg);
		}

		return convertView;
	}

	/**
	 * Holds an available row's image and title views and is stored as the row's tag, so a recycled
	 * row skips findViewById.
	 */
	private class ItemAdapterView {
		ImageView image;
		TextView title;
	}
}
