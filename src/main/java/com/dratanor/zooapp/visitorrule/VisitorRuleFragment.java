package com.dratanor.zooapp.visitorrule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanor.bonbinsurabaya.R;

/**
 * Shows the zoo's visitor rules as a static page; the text follows the app's language through
 * the string resources.
 */
public class VisitorRuleFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.visitorrule_layout, container,
				false);
		return rootView;
	}

}
