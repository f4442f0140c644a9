package com.dratanor.zooapp.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanor.bonbinsurabaya.R;

/**
 * Static page with the terms and agreement text, opened from the settings screen.
 */
public class TermsAgreementFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings_terms_agreement_layout, container, false);
	}
}
