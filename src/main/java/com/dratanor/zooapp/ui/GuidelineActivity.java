/*
 * Runs a paged first-launch guide: a fragment pager with a circle indicator, plus title and
 * description texts that each have a shadow copy kept in step. Selecting a page, by swipe or by
 * onClickNext, updates the shared currentPage and all four texts. Skipping, or pressing next on
 * the last page, records the isfirsttime flag in shared preferences and replaces this activity
 * with ZooActivity; SplashActivity checks that flag to stop sending users here.
 */
package com.dratanor.zooapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.guideline.GuidelinePagerAdapter;
import com.dratanor.zooapp.utils.Util;
import com.viewpagerindicator.CirclePageIndicator;

public class GuidelineActivity extends FragmentActivity {
	private GuidelinePagerAdapter mPagerAdapter;
	private ViewPager mPagerView;
	private CirclePageIndicator mPagerIndicatorView;
	private TextView mDescriptionView;
	private TextView mDescriptionViewShadow;
	private TextView mSkipView;
	private TextView mSkipViewShadow;
	private TextView mTextNextButton;
	private String[] descriptionText;
	private String[] titleText;
	private TextView mTitle;
	private TextView mTitleShadow;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guideline_main_layout);

		// Both arrays are indexed by page position, so each needs at least as many entries as the
		// pager adapter has pages.
		descriptionText = getResources().getStringArray(R.array.guideline_descriptions);
		titleText = getResources().getStringArray(R.array.guideline_title);

		initview();
	}

	private void initview(){
		//initiation
		mPagerAdapter = new GuidelinePagerAdapter(getSupportFragmentManager());
		mTitle = (TextView) findViewById(R.id.guideline_title);
		mTitleShadow = (TextView) findViewById(R.id.guideline_title_shadow);
		mPagerView = (ViewPager) findViewById(R.id.guideline_pager_cover);
		mPagerIndicatorView = (CirclePageIndicator) findViewById(R.id.guideline_pager_indicator);
		mDescriptionView = (TextView) findViewById(R.id.guideline_description);
		mDescriptionViewShadow = (TextView) findViewById(R.id.guideline_description_shadow);
		mSkipView = (TextView) findViewById(R.id.guideline_skip_link);
		mSkipViewShadow = (TextView) findViewById(R.id.guideline_skip_link_shadow);
		mTextNextButton = (TextView) findViewById(R.id.guideline_text_nextbutton);

		//settting adapters
		mPagerView.setAdapter(mPagerAdapter);

		//setting indicator
		mPagerIndicatorView.setViewPager(mPagerView);

		mSkipView.setText(Html.fromHtml(getResources().getString(R.string.skip)));
		mSkipViewShadow.setText(Html.fromHtml(getResources().getString(R.string.skip)));
		mPagerView.setCurrentItem(currentPage);

		//go to ZooActivity
		mSkipView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToZooActivity();
			}
		});

		setPageIndicatorListener();
		settingFontStyle();
	}

	private void settingFontStyle(){
		mTitle.setTypeface(Util.getFontLondrina(this));
		mTitleShadow.setTypeface(Util.getFontLondrina(this));
		mDescriptionView.setTypeface(Util.getFontMerriweather(this));
		mDescriptionViewShadow.setTypeface(Util.getFontMerriweather(this));
		mTextNextButton.setTypeface(Util.getFontLondrina(this));
	}

	private void setPageIndicatorListener(){
		// Page 0's texts are filled in here directly, because the listener below is attached after
		// the pager already sits on page 0.
		mDescriptionView.setText(descriptionText[0]);
		mDescriptionViewShadow.setText(descriptionText[0]);
		mTitle.setText(titleText[0]);
		mTitleShadow.setText(titleText[0]);
		mPagerIndicatorView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				mDescriptionView.setText(descriptionText[position]);
				mTitle.setText(titleText[position]);
				mDescriptionViewShadow.setText(descriptionText[position]);
				mTitleShadow.setText(titleText[position]);
			}
		});
	}

	public void onClickNext(View view){
		// With three pages, currentPage 1 advances to 2, and a press on page 2 leaves the guide;
		// the final else also leaves if currentPage is ever past the last index.
		if (currentPage == mPagerAdapter.getCount()-1){
			goToZooActivity();
		} else if (currentPage < mPagerAdapter.getCount()-1){
			currentPage = currentPage+1;
			mPagerView.setCurrentItem(currentPage);
		} else {
			goToZooActivity();
		}
	}

	public void onClickSkip(View view){
		goToZooActivity();
	}

	private void goToZooActivity(){
		// The flag is committed before ZooActivity starts, so the next launch's SplashActivity
		// skips the guide; finish removes this screen from the back stack.
		mSharedPreferences = getSharedPreferences("sharedpreferencesname", 0);
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("isfirsttime", true);
		mEditor.commit();
		startActivity(new Intent(this, ZooActivity.class));
		finish();
	}

}
