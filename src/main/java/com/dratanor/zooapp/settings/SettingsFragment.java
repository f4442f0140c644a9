/*
 * Shows the settings screen: a language spinner, about and terms rows, and version text. The
 * chosen language is stored as 0 or 1 under "settinglanguage" in a private preferences file.
 * Spinner selections after the first restart the activity so the screen reloads, while the
 * isOpened flag absorbs the first selection, which comes from initData restoring the saved value.
 */
package com.dratanor.zooapp.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment{
	private Spinner mLanguage;
	private ToggleButton mAnimalSound;
	private ToggleButton mClickSound;
	private TextView mAboutApp;
	private TextView mAppVersion;
	private List<String> mLanguages;
	private SettingsSpinnerAdapter mSpinnerAdapter;
	private LinearLayout mTermsAgreement;
	private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
	/**
	 * False until the spinner's first onItemSelected; reset whenever the view is recreated.
	 */
	private boolean isOpened;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Mode 0 is Context.MODE_PRIVATE.
		mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", 0);
		isOpened=false;
		View rootView = inflater.inflate(R.layout.settings_layout, container, false);
		initView(rootView);
		
		return rootView;
	}
	
	private void initView(View rootView){
		mLanguage = (Spinner)rootView.findViewById(R.id.setting_language_spinner);
		mAnimalSound = (ToggleButton)rootView.findViewById(R.id.setting_animal_sound);
		mClickSound = (ToggleButton)rootView.findViewById(R.id.setting_click_sound);
		mAboutApp = (TextView)rootView.findViewById(R.id.setting_about_app);
		mAppVersion = (TextView)rootView.findViewById(R.id.setting_appversion);
		mTermsAgreement = (LinearLayout)rootView.findViewById(R.id.setting_termsandagreement);
		mTermsAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickTermsAgreement();
			}
		});
		
		mLanguages = new ArrayList<String>();
		mSpinnerAdapter = new SettingsSpinnerAdapter(mLanguages, getActivity());
		mLanguage.setAdapter(mSpinnerAdapter);
		mLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only positions 0 and 1 are stored; other positions store nothing but still reach
				// the restart logic below.
				switch (position) {
				case 0:

	                // commit writes synchronously, so the value is saved before the activity is
	                // finished and restarted below.
	                mEditor = mSharedPreferences.edit();
	                mEditor.putInt("settinglanguage",0);
	                mEditor.commit();
					break;
					
				case 1:

	                mEditor = mSharedPreferences.edit();
	                mEditor.putInt("settinglanguage",1);
	                mEditor.commit();
					break;

				default:
					break;
				}
				
				// the first selection comes from initialisation; later ones reload the screen
				if (isOpened) {
					// Finishing and starting the same intent recreates the activity, which then
					// reads the newly stored language.
					getActivity().finish();
					getActivity().startActivity(getActivity().getIntent());
				}else {
					isOpened = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mAboutApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// setOnClickListener replaces any earlier listener, so this is the one that runs.
		mAboutApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickAboutApp();
				
			}
		});
		
		// Runs after the adapter and listener are attached; its setSelection reaches the listener
		// as the first callback, which isOpened absorbs.
		initData();
	}
	
	private void initData(){
		String[] language =  getResources().getStringArray(R.array.languages);
		// The adapter keeps its own copy of the list, so the filled list is pushed to it through
		// updateData.
		for (int i = 0; i < language.length; i++) {
			mLanguages.add(language[i]);
		}
		mSpinnerAdapter.updateData(mLanguages);
		mAboutApp.setText(getResources().getString(R.string.about_zoo_app)+
							" "+getResources().getString(R.string.app_name));
		mAppVersion.setText(getResources().getString(R.string.app_name)+
							" "+getResources().getString(R.string.version_app));
		
		// Defaults to 0 when nothing is stored; any value other than 1, say 5, falls to the
		// default branch and shows position 0.
		int languageUsing = mSharedPreferences.getInt("settinglanguage", 0);
		
		switch (languageUsing) {
		case 0:
			mLanguage.setSelection(0);
			break;
			
		case 1:
			mLanguage.setSelection(1);
			break;

		default:
			mLanguage.setSelection(0);
			break;
		}
	}
	
	/**
	 * Adds the terms fragment through Util.addFragment, tagged with its class name; 410 does the
	 * same for the about screen.
	 */
	private void onClickTermsAgreement(){
		Fragment termsAgreementFragment = new TermsAgreementFragment();
		Util.addFragment(getFragmentManager(), termsAgreementFragment,
				termsAgreementFragment.getClass().getName());
	}
	
	private void onClickAboutApp(){
		Fragment aboutApp = new AboutAppFragment();
		Util.addFragment(getFragmentManager(), aboutApp,
				aboutApp.getClass().getName());
	}
}
