/*
 * Builds a screen of animal badges from a fixed list of animal ids and plays the matching sound
 * when a playable badge is tapped. onCreateView reads the saved language and the screen width,
 * then initview and initData build the badge models, hand them to AnimalBadgeGridviewAdapter and
 * lay its views into rows. The adapter's views are not shown through a list widget; flowLayout
 * wraps them into centred horizontal rows inside one LinearLayout. One MediaPlayer is shared by
 * every tap through the adapter's click callback and is released in onDestroy.
 */
package com.dratanor.zooapp.animalbadge;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.AnimalBadge;
import com.dratanor.zooapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AnimalBadgeFragment extends Fragment implements AnimalBadgeGridviewAdapter.onClickItemListenerAnimalBadge {

	private LinearLayout mGrid;
	private List<AnimalBadge> mAnimalBadges;
	private int mMaxWidth;
	private MediaPlayer mMediaPlayer;
	
	private AnimalBadgeGridviewAdapter mAdapter;
	
	private int mWidthImage;
	
	private int mLanguage;
	private SharedPreferences mSharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mSharedPreferences 	= getActivity().getSharedPreferences("sharedpreferencesname", Context.MODE_PRIVATE);
		// Language index stored in the preferences, 0 when unset; initData uses English titles for
		// 0, Indonesian for 1 and English for any other value.
		mLanguage 			= mSharedPreferences.getInt("settinglanguage", 0);
		Display display 	= getActivity().getWindowManager().getDefaultDisplay();
		mMaxWidth 			= display.getWidth();
		// Badge image size leaves a wider side margin on large screens: 1080 px gives (1080 - 200)
		// / 2 = 440, while 720 px gives (720 - 100) / 2 = 310.
		if (mMaxWidth > 1000) {
			mWidthImage 		= (mMaxWidth - 200) / 2;
		} else {
			mWidthImage 		= (mMaxWidth - 100) / 2;
		}
		
		View rootView = inflater.inflate(R.layout.animalbadge_layout, container, false);
		
		initview(rootView);
		
		return rootView;
	}
	
	private void initview(View rootView) {
		mAnimalBadges = new ArrayList<AnimalBadge>();
		
		// The adapter copies the list when built, so badges added to mAnimalBadges later reach it
		// only through updateData.
		mAdapter = new AnimalBadgeGridviewAdapter(getActivity(), mAnimalBadges,this, mWidthImage);
		mGrid	= (LinearLayout) rootView.findViewById(R.id.animalbadge_grid);
		
		// Created once per fragment instance and reused for every badge tap.
		if (mMediaPlayer == null)
			mMediaPlayer = new MediaPlayer();
		initData();
	}
	
	
	private void initData() {

		// The three arrays are parallel and read by the same index; the loop bound comes from
		// animalId, so a shorter title array would throw ArrayIndexOutOfBoundsException.
		String[] animalId = {"21001","21002","21003","21004","21007","21012","21015","21021","21022","21025","21029","21030","21031","22009","23001","23015","23020"};
		String[] titleEng = {"Sumatran Tiger","Bear","Siamang","Gorila","Lion","Monkey Budeng","Sambar Deer","Chimpanzee","Bornean Orangutan","Java Bull","Sumatran Elephant","Hippopotamus","Camel","King Kobra","Pelikan","Yellow -Crested Cockatoo","Jalak Bali"};
		String[] titleInd = {"Harimau Sumatera","Beruang","Siamang","Gorila","Singa","Lutung Budeng","Rusa Sambar","Simpanse","Bornean Orangutan","Banteng Jawa","Gajah Sumatera","Kuda Nil","Unta","King Kobra","Pelikan","Kakatua Jambul Kuning","Jalak Bali"};
		int imageId;
		String soundFilename;
		
		for (int i = 0; i < animalId.length; i++) {
			AnimalBadge modelMenu = new AnimalBadge();
			
			// When the operator check passes, every badge gets its coloured image and can play;
			// otherwise only 21001 and 21002 do, and the rest get the "_grey" image and are marked
			// silent.
			if (Util.isIndosatOperator(getActivity())) {
				imageId = Util.getResId(mLanguage, "badge_" + animalId[i], 3);
				modelMenu.setCanHearSound(true);
			} else {
				// without the operator only the first two badges are playable
				if (animalId[i].equals("21001") || animalId[i].equals("21002")) {
					imageId = Util.getResId(mLanguage, "badge_" + animalId[i], 3);
					modelMenu.setCanHearSound(true);
				} else {
					imageId = Util.getResId(mLanguage, "badge_" + animalId[i] + "_grey", 3);
					modelMenu.setCanHearSound(false);
				}
			}
			
			soundFilename = "sound_"+animalId[i];
			
				// A badge is added only when Util reports a sound for it, so the final list can
				// hold fewer than the 17 ids.
				if (Util.isThereSound(soundFilename, getActivity())) {
					modelMenu.setImage(imageId);
					switch (mLanguage) {
					case 0:
						modelMenu.setName(titleEng[i]);
						break;
					case 1:
						modelMenu.setName(titleInd[i]);
						break;
					default:
						modelMenu.setName(titleEng[i]);
						break;
					}
					modelMenu.setSoundFileName(soundFilename);
					mAnimalBadges.add(modelMenu);
				}
		}
		// updateData pads the list to an even count before the views are built.
		mAdapter.updateData(mAnimalBadges);
		updateGrid();
	}
	
	/**
	 * Passing null as the convert view means each position gets a freshly built view; every view
	 * exists at once and none is recycled.
	 */
	private void updateGrid() {
		List<View> views = new ArrayList<View>();
		for(int i=0; i<mAdapter.getCount(); i++){
			View view = null;
	            view = mAdapter.getView(i, view, mGrid);
	            views.add(view);
	        } 
	        flowLayout(mGrid, views);
	}

	/**
	 * Fills rows left to right: each view is wrapped in its own cell, widths are summed, and when
	 * the sum reaches the screen width the current row is closed and the overflowing cell starts
	 * the next one.
	 */
	private void flowLayout(LinearLayout ll, List<View> views)
	{
	    // Clearing first lets a second call rebuild the rows instead of appending to them.
	    ll.removeAllViews();
	        
	    LinearLayout drawingLL = new LinearLayout(getActivity());
	    LinearLayout.LayoutParams llp = 
	                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    drawingLL.setLayoutParams(llp);
	    drawingLL.setGravity(Gravity.CENTER_HORIZONTAL);
	    drawingLL.setOrientation(LinearLayout.HORIZONTAL);
	        int width = 0;
	        
	        for(int i=0; i < views.size(); i++){
	        	
	        	LinearLayout LL				= new LinearLayout(getActivity());
	        	LL.setOrientation(LinearLayout.HORIZONTAL);
				LL.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);

	        	AbsListView.LayoutParams lps = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        	LL.setLayoutParams(lps);
	        	LinearLayout.LayoutParams layoutParamsBg = null;
	        	
	        	//view image
	        	views.get(i).measure(0,0);
	        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(views.get(i).getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	        	layoutParams.setMargins(10, 10, 10, 10);
	        	LL.addView(views.get(i), layoutParams);
	        	LL.measure(0,0);
	        	
	            // Example at 1080 px with views measuring 440: 440, then 880 stay in the row; 1320
	            // reaches the limit, so the third view opens a new row.
	            width += views.get(i).getMeasuredWidth();
	            
	            // row is full: start a new row with the current item
	            if(width >= mMaxWidth)
	            {
	                ll.addView(drawingLL);
	                drawingLL = new LinearLayout(getActivity());
	                drawingLL.setLayoutParams(llp);
	                drawingLL.setOrientation(LinearLayout.HORIZONTAL);
	                drawingLL.setGravity(Gravity.CENTER_HORIZONTAL);
	                layoutParamsBg = new LinearLayout.LayoutParams(LL.getMeasuredWidth(), LL.getMeasuredHeight());
	                drawingLL.addView(LL, layoutParamsBg);
	                // The new row's running width starts from the cell, whose measured width
	                // includes the 10 px side margins, so in the example it restarts at 460.
	                width = LL.getMeasuredWidth();
	            }else{
	            	drawingLL.addView(LL);
	            }
	        }
	        // The last, partly filled row is only added here; with no views an empty row is added.
	        ll.addView(drawingLL);
	}
	
	@Override
	public void onClickItemAnimalBadge(String soundFileName) {
		// reset puts the player back in its idle state so a new sound source can be set, even if a
		// previous sound was playing.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mMediaPlayer.reset();
		Util.playMediaPlayer(soundFileName, mMediaPlayer, getActivity());
	}

	@Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releasing frees the player's native resources once the fragment is destroyed; it cannot
        // be used afterwards.
        if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
    }

}
