/*
 * Shows the animal welfare screen. It reads the saved language setting, hides one text view when
 * that setting is 1 and shows it for any other value, and makes a link text open a web page in
 * whichever app handles viewing it.
 */
package com.dratanor.zooapp.animalwelfare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;

public class AnimalWelfareFragment extends Fragment {
	private SharedPreferences mSharedPreferences;
	private int mLanguage;
	private TextView textHideInd;
	private TextView textLink;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The language is read each time the view is created, so a changed setting shows the next
		// time the view is built; a missing key yields 0.
		mSharedPreferences = getActivity().getSharedPreferences(
				"sharedpreferencesname", 0);
		mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
		View rootView = null;
		rootView = inflater.inflate(R.layout.animalwelfare_layout, container,
				false);

		initview(rootView);
		return rootView;
	}

	private void initview(View view) {
		textHideInd = (TextView) view.findViewById(R.id.animalwelfare_hideind);
		textLink = (TextView) view.findViewById(R.id.animalwelfare_link);

		// 0 = English, 1 = Indonesian
		switch (mLanguage) {
		case 0:
			textHideInd.setVisibility(View.VISIBLE);
			break;
		case 1:
			textHideInd.setVisibility(View.GONE);
			break;
		default:
			textHideInd.setVisibility(View.VISIBLE);
			break;
		}
		textLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If no installed app can view the address, the exception is only logged and the
				// tap does nothing.
				try {
					Intent myIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://notes.example/zoo-practice-standards"));
					startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		});

	}

}
