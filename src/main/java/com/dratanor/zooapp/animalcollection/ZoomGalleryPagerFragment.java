/*
 * Shows one full-size gallery image for an animal inside a pager. The animal id and position come
 * from newInstance, are saved in onSaveInstanceState and read back in onCreate. onCreateView then
 * reads the language setting, and initview resolves the image file through Util, showing a
 * language-dependent default drawable when that file is missing.
 */
package com.dratanor.zooapp.animalcollection;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.utils.Util;

import java.io.File;

public class ZoomGalleryPagerFragment extends Fragment {
	private ImageView mImageView;
	private int mPosition;
	private SharedPreferences mSharedPreferences;
	private int mLanguage;
	private String mAnimalId;
	
	/**
	 * Arguments are set as fields rather than in a Bundle; onSaveInstanceState keeps them across
	 * recreation.
	 */
	public static ZoomGalleryPagerFragment newInstance(String animalId, int position) {
		ZoomGalleryPagerFragment f = new ZoomGalleryPagerFragment();
		f.mPosition = position;
		f.mAnimalId = animalId;
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the id key is present. The position is read under its own key, which
		// onSaveInstanceState always writes alongside the id.
		if (savedInstanceState != null && savedInstanceState.containsKey("contentzoomgallery")) {
			mAnimalId = savedInstanceState.getString("contentzoomgallery");
			mPosition = savedInstanceState.getInt("positionzoomgallery");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", 0);
        // The language defaults to 0 when unset, which selects default_ing below.
        mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
		View view = inflater.inflate(R.layout.zoomgallery_pager_layout, container, false);
		initview(view);
		return view;
	}

	private void initview(View v) {
		mImageView = (ImageView) v.findViewById(R.id.zoomgallery_image);	
		String path = Util.getUriImageGallery(mAnimalId, getActivity(), mPosition);
        File imgFile = new  File(path);
        // The file is decoded at full size, with no sampling options.
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            mImageView.setImageBitmap(myBitmap);
        }else{
			// 1 selects default_ind; 0 and every other value select default_ing.
			switch (mLanguage) {
				case 0:
					mImageView.setImageResource(R.drawable.default_ing);
					break;
					
				case 1:
					mImageView.setImageResource(R.drawable.default_ind);
					break;
					
				default:
					mImageView.setImageResource(R.drawable.default_ing);
					break;
			}
        }
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or the saved state is not restored.
        outState.putString("contentzoomgallery", mAnimalId);
        outState.putInt("positionzoomgallery", mPosition);
    }
}
