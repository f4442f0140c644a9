package com.dratanor.zooapp.photobooth.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanor.bonbinsurabaya.R;

/**
 * Page with the photo contest's terms and conditions, opened from the photo booth start screen.
 */
public class TermCondition extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.term_condition, container, false);
	}
}
