/*
 * Shows a badge detail screen: it inflates the detail layout, looks up its four text views and
 * sets their typefaces, the three titles with one Util font and the action button with another.
 */
package com.dratanor.zooapp.animalbadge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.utils.Util;

public class AnimalBadgeDetailFragment extends Fragment {
	
	
	private TextView mDoChallengesTitle;
	private TextView mButton;
	private TextView mDeerButton;
	private TextView mSendTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.animalbadge_detail_layout, container, false);
		
		initview(rootView);
		
		return rootView;
	}
	
	/**
	 * The fields must all be filled before settingFontStyle runs; if the layout lacks one of these
	 * ids, findViewById returns null and setTypeface then throws a NullPointerException.
	 */
	private void initview(View rootView) {
		mDeerButton = (TextView) rootView.findViewById(R.id.animalbadge_button_deer);
		mSendTitle = (TextView) rootView.findViewById(R.id.animalbadge_detail_sendtitle);
		mButton = (TextView) rootView.findViewById(R.id.animalbadge_detail_button);
		mDoChallengesTitle = (TextView) rootView.findViewById(R.id.animalbadge_dochallengestitle);
		
		settingFontStyle();
	}
	
	/**
	 * Each typeface is fetched through getActivity(), so this only works while the fragment is
	 * attached.
	 */
	private void settingFontStyle() {
		mDeerButton.setTypeface(Util.getFontMerriweather(getActivity()));
		mSendTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mDoChallengesTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mButton.setTypeface(Util.getFontLondrina(getActivity()));
	}

}
