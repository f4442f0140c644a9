/*
 * Fills chooser rows with each CropOption's icon and title. The constructor hands the same list to
 * ArrayAdapter, which counts the rows from it.
 */
package com.dratanor.zooapp.photobooth.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;

import java.util.ArrayList;

/**
 * Rows of the crop-app chooser: each shows the app's icon and label.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {
	private ArrayList<CropOption> options;
	private LayoutInflater inflater;

	public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
		super(context, R.layout.crop_option_item, options);
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		// Only a null convertView inflates a new row. Because each call sets both the icon and the
		// label, a recycled row keeps nothing from its earlier option.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.crop_option_item, group, false);
		}

		// Reads the field, which holds the same list that was passed to super.
		CropOption item = options.get(position);
		((ImageView) convertView.findViewById(R.id.imgCropIcon)).setImageDrawable(item.icon);
		((TextView) convertView.findViewById(R.id.txtCropName)).setText(item.title);

		return convertView;
	}
}
