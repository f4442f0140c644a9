/*
 * Builds a home screen whose content comes from the DBAdapter singleton: the next attraction for
 * the current hour, a banner pager led by a built-in photo-contest banner, up to three news rows,
 * and a fun-facts pager whose facts follow the language stored in shared preferences. onCreateView
 * reads that language, inflates the layout and runs initView, which wires views, listeners and
 * adapters, then loads content through initData and starts two Timers that auto-advance the banner
 * and fun-fact pagers. Taps arrive through onClick, onClickBanner and onClickItemNews, and most of
 * them push a fragment with Util.addFragment. onPageSelected keeps the selected fact's animal id,
 * name, quote and image in fields that the share and learn-more clicks read later. onDestroy
 * releases the ad view and media player and cancels both timers.
 */
package com.dratanor.zooapp.homepage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.animalbadge.AnimalBadgeFragment;
import com.dratanor.zooapp.animalcollection.AnimalCollectionDetailFragment;
import com.dratanor.zooapp.animalcollection.AnimalCollectionDetailFunFactsPagerAdapter;
import com.dratanor.zooapp.animalcollection.AnimalCollectionFragment;
import com.dratanor.zooapp.animalwelfare.AnimalWelfareFragment;
import com.dratanor.zooapp.donate.ChooseAnimalDonateFragment;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.model.ChildActivities;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.model.HomeBanner;
import com.dratanor.zooapp.model.News;
import com.dratanor.zooapp.news.NewsDetailFragment;
import com.dratanor.zooapp.news.NewsFragment;
import com.dratanor.zooapp.ui.ShareFacebookActivity;
import com.dratanor.zooapp.ui.ShareTwitterActivity;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;
import com.dratanor.zooapp.visitorrule.VisitorRuleFragment;
import com.dratanor.zooapp.zooinformation.ZooInformationFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, news-item, banner and page-change listener, so one instance receives
 * every callback wired in initView, and the adapters are handed this to call back.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, HomePageListNewsAdapter.onClickItemListenerNews,
		HomePagePagerFragment.OnClickBanner, ViewPager.OnPageChangeListener {

	private LinearLayout mNextAttraction, mMenuAnimalBadge, mListNews, mShareRoot;
	private RelativeLayout mMenuAnimalCollection, mMenuZooInformation;
	private TextView mNextAttractionTime, mNextAttractionTitle, mButtonAnimalBadge;
	private TextView mText1BadgeCollect, mFunFactTitle, mTextSeeMore, mTitleNews, mFunFactLearnMore, mFunFactShare;
	private ImageView mImageMenuButton1, mImageMenuButton2, mMenuMap, mMenuContest, mBadgeCollectSound, mBadgeCollectSubMenu, mDonate;
	/**
	 * mLanguage picks the Eng queries for 0 and the Ind ones for 1, with other values falling back
	 * to Eng. Both history fields start at -1 and hold the page each slide timer last expected, so
	 * the first tick only syncs them.
	 */
	private int mLanguage, mCurrentItemCoverHistory = -1, mCurrentItemFunfactsHistory = -1;
	private SharedPreferences mSharedPreferences;
	private AdView mAdView;
	private ViewPager mCoverPager, mFunfacts;
	private CirclePageIndicator mHeadPagerIndicator;
	private HomeBannerAdapter mHomeBannerAdapter;
	private List<HomeBanner> mHomeBanners;
	private HomePageListNewsAdapter mListNewsAdapter;
	private List<News> mNewsModels;
	private ChildActivities mNextAttractionActivities;
	private MediaPlayer mMediaPlayer;
	private DBAdapter mDbAdapter;
	private ImageButton mShareFb, mShareTwitter, mShareEmail;
	private List<FunFacts> mFunFactsList;
	private AnimalCollectionDetailFunFactsPagerAdapter mFunFactsAdapter;
	/**
	 * Written by onPageSelected for fun-fact pages at index 2 and up, and read by the share and
	 * learn-more clicks. They stay null until such a page has been selected.
	 */
	private String mLearnMore, mAnimalIdFunfacts, mFunfactsName, mFunfactsQuote, mFunfactsImage;
	/**
	 * Created by slideCover and slideFunfact at the end of initView, and cancelled in onDestroy.
	 */
	private Timer mTimerCover, mTimerFunfacts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", Context.MODE_PRIVATE);
		// An unset language key yields 0, which takes the Eng branch in every switch below.
		mLanguage = mSharedPreferences.getInt("settinglanguage", 0);

		View view = inflater.inflate(R.layout.homepage_layout, container, false);
		// initView also loads the data and starts the timers, so all content is in place before
		// the view is returned.
		initView(view);
		return view;
	}

	private void initView(View viewOutput) {

		mBadgeCollectSound = (ImageView) viewOutput.findViewById(R.id.homepage_badgecollect_image_cover);
		mMenuAnimalBadge = (LinearLayout) viewOutput.findViewById(R.id.homepagebadgecollect_button);
		mMenuAnimalCollection = (RelativeLayout) viewOutput.findViewById(R.id.homepage_animalcollection);
		mMenuZooInformation = (RelativeLayout) viewOutput.findViewById(R.id.homepage_zooinformation);
		mNextAttraction = (LinearLayout) viewOutput.findViewById(R.id.homepage_nextattraction);
		mNextAttractionTime = (TextView) viewOutput.findViewById(R.id.homepage_time_nextattraction);
		mNextAttractionTitle = (TextView) viewOutput.findViewById(R.id.homepage_title_nextattraction);
		mCoverPager = (ViewPager) viewOutput.findViewById(R.id.homepage_pager);
		mHeadPagerIndicator = (CirclePageIndicator) viewOutput.findViewById(R.id.homepage_pager_indicator);
		mImageMenuButton1 = (ImageView) viewOutput.findViewById(R.id.homepage_image_menubutton1);
		mImageMenuButton2 = (ImageView) viewOutput.findViewById(R.id.homepage_image_menubutton2);
		mMenuMap = (ImageView) viewOutput.findViewById(R.id.homepage_image_menumap);
		mMenuContest = (ImageView) viewOutput.findViewById(R.id.homepage_image_menucontest);
		mAdView = (AdView) viewOutput.findViewById(R.id.homepage_adview);
		mFunFactTitle = (TextView) viewOutput.findViewById(R.id.homepage_subsection_funfacts);
		mBadgeCollectSubMenu = (ImageView) viewOutput.findViewById(R.id.homepage_badgecollect_image);
		mText1BadgeCollect = (TextView) viewOutput.findViewById(R.id.homepage_badgecollect_text1);
		mTitleNews = (TextView) viewOutput.findViewById(R.id.homepage_subsection_news);
		mListNews = (LinearLayout) viewOutput.findViewById(R.id.homepage_listview_news);
		mTextSeeMore = (TextView) viewOutput.findViewById(R.id.homepage_seemore);
		mButtonAnimalBadge = (TextView) viewOutput.findViewById(R.id.homepage_button_animalbadge);
		mFunfacts = (ViewPager) viewOutput.findViewById(R.id.homepage_funfacts);
		mShareFb = (ImageButton) viewOutput.findViewById(R.id.homepage_share_fb);
		mShareTwitter = (ImageButton) viewOutput.findViewById(R.id.homepage_share_twitter);
		mShareEmail = (ImageButton) viewOutput.findViewById(R.id.homepage_share_email);
		mShareRoot = (LinearLayout) viewOutput.findViewById(R.id.homepage_share_root);
		mFunFactLearnMore = (TextView) viewOutput.findViewById(R.id.homepage_learnmoreabout);
		mFunFactShare = (TextView) viewOutput.findViewById(R.id.homepage_share);
		mDonate = (ImageView) viewOutput.findViewById(R.id.homepage_donate);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The banner pager's height is set to a third of the display height, e.g. 1920 px gives
		// 640 px.
		mCoverPager.getLayoutParams().height = displaymetrics.heightPixels / 3;

		// Both pager adapters and the news adapter start on empty lists, which initData fills
		// later before calling updateData.
		mHomeBanners = new ArrayList<HomeBanner>();
		mHomeBannerAdapter = new HomeBannerAdapter(getChildFragmentManager(), this, mHomeBanners);
		mCoverPager.setAdapter(mHomeBannerAdapter);
		mHeadPagerIndicator.setViewPager(mCoverPager);
		mNewsModels = new ArrayList<News>();
		mListNewsAdapter = new HomePageListNewsAdapter(mLanguage, mNewsModels, getActivity(),this);
		// A single MediaPlayer serves the badge sound and is stopped and released in onDestroy.
		mMediaPlayer = new MediaPlayer();

		mMenuAnimalCollection.setOnClickListener(this);
		mMenuZooInformation.setOnClickListener(this);
		mMenuMap.setOnClickListener(this);
		mMenuContest.setOnClickListener(this);
		mTextSeeMore.setOnClickListener(this);
		mBadgeCollectSound.setOnClickListener(this);
		mNextAttraction.setOnClickListener(this);
		mMenuAnimalBadge.setOnClickListener(this);
		mFunFactLearnMore.setOnClickListener(this);
		mFunFactShare.setOnClickListener(this);
		mShareFb.setOnClickListener(this);
		mShareTwitter.setOnClickListener(this);
		mShareEmail.setOnClickListener(this);
		mShareRoot.setOnClickListener(this);
		// Only the fun-fact pager reports page changes to this class, and the banner pager's
		// selection is not observed.
		mFunfacts.setOnPageChangeListener(this);
		mDonate.setOnClickListener(this);

		mFunFactsList = new ArrayList<FunFacts>();
		mFunFactsAdapter = new AnimalCollectionDetailFunFactsPagerAdapter(getActivity(), getChildFragmentManager(), mFunFactsList);
		mFunfacts.setAdapter(mFunFactsAdapter);

		// Order matters here: initData needs the adapters and lists created above, and the timers
		// start last so that their ticks see filled pagers.
		setupAdmob();
		initData();
		settingFontStyle();
		slideCover(7);
		slideFunfact(5);
	}

	private void initData() {

		mDbAdapter = DBAdapter.getInstance(getActivity());
		Calendar dateToday = Calendar.getInstance();
		SimpleDateFormat timeToday = new SimpleDateFormat("HH");
		// HH formats the 24-hour hour with a leading zero, e.g. 09:40 gives "09", which parses to
		// 9 and becomes the argument to getNextAttraction.
		String stringHourToday = timeToday.format(dateToday.getTime());

		mNextAttractionActivities = mDbAdapter.getNextAttraction(Integer.valueOf(stringHourToday));
		mNextAttractionTime.setText(mNextAttractionActivities.getTime());
		mNextAttractionTitle.setText(mNextAttractionActivities.getDescription());

		// Each menu tile is half the screen width less 24 px, e.g. a 1080 px screen gives (1080 -
		// 24) / 2 = 528 px. The height is taken from the view's layout params.
		RoundedBitmapDrawable imagekebolehbutton1 = Util.getRoundedBitmapDrawable(getActivity(), R.drawable.menu_animal,
				(Util.getWidthScreen(getActivity()) - 24) / 2, mImageMenuButton1.getLayoutParams().height);
		mImageMenuButton1.setImageDrawable(imagekebolehbutton1);

		RoundedBitmapDrawable imagekewajibanbutton2 = Util.getRoundedBitmapDrawable(getActivity(), R.drawable.menu_information,
				(Util.getWidthScreen(getActivity()) - 24) / 2, mImageMenuButton2.getLayoutParams().height);
		mImageMenuButton2.setImageDrawable(imagekewajibanbutton2);

		// The badge image spans the screen width less 16 px.
		RoundedBitmapDrawable imagesubmenubadgecollect = Util.getRoundedBitmapDrawable(getActivity(), R.drawable.image_badgecollect_samplepic1,
				Util.getWidthScreen(getActivity()) - 16, mBadgeCollectSound.getLayoutParams().height);
		mBadgeCollectSound.setImageDrawable(imagesubmenubadgecollect);

		List<HomeBanner> mHomeBannersDB = mDbAdapter.selectHomeBanner(Util.isNetworkConnected(getActivity()));
		// The list is cleared before rebuilding, so running initData again does not duplicate
		// banners.
		mHomeBanners.clear();
		// The built-in contest banner always sits at index 0, ahead of the database banners. Its
		// empty redirect sends onClickBanner to the animal-id branch, where "photo_contest"
		// triggers the contest menu's click.
		HomeBanner contestBanner = new HomeBanner();
		contestBanner.setId("0");
		contestBanner.setUrl_image("");
		contestBanner.setUrl_redirect("");
		contestBanner.setAnimal_id("photo_contest");
		contestBanner.setText_ENG("");
		contestBanner.setText_IND("");
		contestBanner.setImageFileName("photo_contest_banner");
		mHomeBanners.add(contestBanner);
		mHomeBanners.addAll(mHomeBannersDB);
		mHomeBannerAdapter.updateData(mHomeBanners);

		setNews();
		setFunFacts();
	}

	private void setFunFacts() {

		// addDefaultData runs first so the leading pages come before the random facts.
		// onPageSelected and onClick treat index 0 as the visitor-rule page and index 1 as the
		// animal-welfare page.
		mFunFactsAdapter.addDefaultData(mFunFactsList);

		switch (mLanguage) {
		case 0:
			mFunFactsList.addAll(mDbAdapter.selectRandomFunfactsEng());
			break;
		case 1:
			mFunFactsList.addAll(mDbAdapter.selectRandomFunfactsInd());
			break;
		default:
			mFunFactsList.addAll(mDbAdapter.selectRandomFunfactsEng());
			break;
		}

		// Starting at 2 skips those two leading pages. Each later fact gets the thumbnail resource
		// found under "thumb_" plus its animal id.
		for (int i = 2; i < mFunFactsList.size(); i++) {
			int resId = Util.getResId(mLanguage, "thumb_" + mFunFactsList.get(i).getAnimalId(), 1);
			mFunFactsList.get(i).setThumbnail(resId);
		}

		mFunFactsAdapter.updateData(mFunFactsList);
		// The label starts on the visitor-rule text to match page 0, the page the pager opens on.
		mLearnMore = getResources().getString(R.string.learn_more_about) + " Visitor Rule";
		mFunFactLearnMore.setText(mLearnMore.toUpperCase());
	}

	private void settingFontStyle() {
		mFunFactTitle.setTypeface(Util.getFontLondrina(getActivity()));
		mText1BadgeCollect.setTypeface(Util.getFontLondrina(getActivity()));
		mButtonAnimalBadge.setTypeface(Util.getFontLondrina(getActivity()));
		mTitleNews.setTypeface(Util.getFontLondrina(getActivity()));
	}

	private void setNews() {
		// mNewsModels is replaced by the query result and handed to the adapter. onClickItemNews
		// indexes this same list by row position.
		mNewsModels = mDbAdapter.selectNews();
		mListNewsAdapter.updateData(mNewsModels);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				int n = 0;
				// At most three rows are shown, e.g. five stored items give three rows and two
				// items give two. The full list sits behind See More.
				if (mListNewsAdapter.getCount() >= 3) {
					n = 3;
				} else {
					n = mListNewsAdapter.getCount();
				}
				for (int i = 0; i < n; i++) {
					// Rows come straight from the adapter's getView and go into a plain
					// LinearLayout, so nothing recycles them. A fresh View is passed as the
					// convertView argument.
					mListNews.addView(mListNewsAdapter.getView(i, new View(getActivity()), mListNews));
				}
			}
		});

	}

	/**
	 * Setup admob trigger
	 */
	private void setupAdmob() {
		// The emulator is registered as a test device, so ads requested on it are test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		// The ad is paused before the superclass call here and resumed after it in onResume.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		// Both timers run on their own threads until they are cancelled here.
		mTimerCover.cancel();
		mTimerFunfacts.cancel();
	}

	@Override
	public void onClick(View v) {

		// fragment stays null for the contest, share, social and sound cases, which act in place,
		// so only the other branches reach Util.addFragment.
		Fragment fragment = null;
		switch (v.getId()) {
		case R.id.homepage_nextattraction:
			// ZooInformationFragment gets 2 from the next-attraction tile and 0 from the
			// information tile.
			fragment = new ZooInformationFragment(2);
			break;
		case R.id.homepage_animalcollection:
			fragment = new AnimalCollectionFragment();
			break;
		case R.id.homepage_zooinformation:
			fragment = new ZooInformationFragment(0);
			break;
		case R.id.homepage_image_menumap:
			fragment = new InteractiveMapFragment();
			break;
		case R.id.homepage_image_menucontest:
			((ZooActivity) getActivity()).gotoPhotoContest();
			break;
		case R.id.homepage_donate:
			fragment = new ChooseAnimalDonateFragment();
			break;
		case R.id.homepage_learnmoreabout:
			// The target follows the fun-fact page on screen: 0 opens visitor rules, 1 opens
			// animal welfare, and any later page opens the detail for mAnimalIdFunfacts, which was
			// set when that page was selected.
			if (mFunfacts.getCurrentItem() == 0) {
				fragment = new VisitorRuleFragment();
			} else if (mFunfacts.getCurrentItem() == 1) {
				fragment = new AnimalWelfareFragment();
			} else {
				Bundle bundle = new Bundle();
				fragment = new AnimalCollectionDetailFragment();
				switch (mLanguage) {
				case 0:
					bundle.putSerializable("animalcollection", mDbAdapter.getAnimalCollectionEng(mAnimalIdFunfacts, Util.isNetworkConnected(getActivity())));
					break;
				case 1:
					bundle.putSerializable("animalcollection", mDbAdapter.getAnimalCollectionInd(mAnimalIdFunfacts, Util.isNetworkConnected(getActivity())));
					break;
				default:
					bundle.putSerializable("animalcollection", mDbAdapter.getAnimalCollectionEng(mAnimalIdFunfacts, Util.isNetworkConnected(getActivity())));
					break;
				}
				fragment.setArguments(bundle);
			}
			break;
		case R.id.homepage_share:
			// Toggles the share popup, which onPageSelected hides again on pages 0 and 1.
			if (mShareRoot.getVisibility() == View.VISIBLE) {
				mShareRoot.setVisibility(View.GONE);
			} else {
				mShareRoot.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.homepage_share_fb:
			Intent intentfb = new Intent(getActivity(), ShareFacebookActivity.class);
			intentfb.putExtra("bundlefbname", mFunfactsName);
			// A fixed resource string is appended to the quote before it is passed on.
			intentfb.putExtra("bundlefbquote", mFunfactsQuote + getResources().getString(R.string.fb_status_part4));
			intentfb.putExtra("bundlefbimage", mFunfactsImage);
			startActivity(intentfb);
			break;
		case R.id.homepage_share_twitter:
			String stringtwfacts;
			// A quote longer than 100 characters is cut to 96 plus "...", so a 150-character quote
			// becomes 99 characters. A comma, the download link from preferences (defaulting to
			// the store's base address) and the hashtag string are then appended.
			if (mFunfactsQuote.length() > 100) {
				stringtwfacts = mFunfactsQuote.substring(0, 96) + "...";
			} else {
				stringtwfacts = mFunfactsQuote;
			}
			stringtwfacts = stringtwfacts + ", "
					+ mSharedPreferences.getString("downloadlinkapp", "https://play.google.com/store") + " "
					+ getResources().getString(R.string.twitter_status_download_hastag);
			Intent intenttw = new Intent(getActivity(), ShareTwitterActivity.class);
			intenttw.putExtra("bundletwstatus", stringtwfacts);
			startActivity(intenttw);
			break;

		case R.id.homepage_badgecollect_image_cover:
			// Plays the homepage sound on the shared player without opening any fragment.
			Util.playSoundAnimal(mMediaPlayer, null, getActivity(), "homepage");
			break;
		case R.id.homepagebadgecollect_button:
			fragment = new AnimalBadgeFragment();
			break;
		case R.id.homepage_seemore:
			fragment = new NewsFragment();
			break;
		}

		// The fragment's class name serves as its tag.
		if (fragment != null) {
			Util.addFragment(getFragmentManager(), fragment, fragment.getClass().getName());
		}
	}

	@Override
	public void onClickItemNews(int position) {
		Bundle bundle = new Bundle();
		// The news item is passed as a serialized argument. The tag used here is this fragment's
		// class name, not the detail fragment's.
		bundle.putSerializable("news", mNewsModels.get(position));
		Fragment fragment = new NewsDetailFragment();
		fragment.setArguments(bundle);
		Util.addFragment(getFragmentManager(), fragment, getClass().getName());
	}

	private void gotoYoutube(String url) {
		if (url != null && !url.equals("")) {
			Intent myIntent;
			try {
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					url = "http://" + url;
				myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(myIntent);

			} catch (ActivityNotFoundException e) {
				// If no app handles the view intent, the exception is only printed and nothing
				// opens.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {

		// On the two leading pages the share label and popup are hidden, and the animal fields
		// keep whatever the last fact page stored.
		if (position == 0) {
			mLearnMore = getResources().getString(R.string.learn_more_about) + " Visitor Rule";
			mFunFactShare.setVisibility(View.GONE);
			mShareRoot.setVisibility(View.GONE);
		} else if (position == 1) {
			mLearnMore = getResources().getString(R.string.learn_more_about) + " Animal Welfare";
			mFunFactShare.setVisibility(View.GONE);
			mShareRoot.setVisibility(View.GONE);
		} else {
			FunFacts funFacts = mFunFactsList.get(position);
			mAnimalIdFunfacts = funFacts.getAnimalId();
			mFunfactsName = funFacts.getName();
			mFunfactsQuote = funFacts.getFacts();
			// The image is looked up through the Eng animal query whatever the language.
			mFunfactsImage = mDbAdapter.selectAnimalWhereAnimalIDEng(mAnimalIdFunfacts).getAnimal_ThumbImage();
			// A name longer than 20 characters is cut to 16 plus "...", so a 25-character name
			// shows as 19 characters after the label prefix.
			if (mFunfactsName.length() > 20) {
				mLearnMore = getResources().getString(R.string.learn_more_about) + " " + mFunfactsName.substring(0, 16)
						+ "...";
			} else {
				mLearnMore = getResources().getString(R.string.learn_more_about) + " " + mFunfactsName;
			}
			mFunFactShare.setVisibility(View.VISIBLE);
		}

		mLearnMore = mLearnMore.toUpperCase();
		mFunFactLearnMore.setText(mLearnMore);
		Rect bounds = new Rect();
		Paint textPaint = mFunFactLearnMore.getPaint();
		textPaint.getTextBounds(mLearnMore, 0, mLearnMore.length(), bounds);
		// Puts the share popup to the right of the label: text width plus a fifth, e.g. a 250 px
		// label gives a 300 px left margin. The width is measured on the upper-cased text the
		// label shows.
		int width = bounds.width() + (bounds.width() / 5);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The popup is anchored to the bottom of its FrameLayout parent, with an 80 px bottom
		// margin and the computed left margin.
		lp.gravity = Gravity.BOTTOM;
		lp.setMargins(width, 0, 0, 80);
		mShareRoot.setLayoutParams(lp);
	}

	@Override
	public void onClickBanner(String urlRedirect, String animalId) {
		// A non-empty redirect URL wins over the animal id. The id is used only when the URL is
		// null or empty.
		if (urlRedirect != null && !urlRedirect.equals("")) {
			gotoYoutube(urlRedirect);
		} else if (animalId != null && !animalId.equals("")) {

			if (animalId.equalsIgnoreCase("photo_contest")) {
				// The built-in contest banner reuses the contest menu's click path instead of
				// opening a detail page.
				mMenuContest.performClick();
			} else {
				// Any other id loads that animal's detail in the chosen language and passes it as
				// a serialized argument, as the learn-more click does.
				Bundle bundle = new Bundle();
				switch (mLanguage) {
				case 0:
					bundle.putSerializable("animalcollection",
							mDbAdapter.getAnimalCollectionEng(animalId, Util.isNetworkConnected(getActivity())));
					break;
				case 1:
					bundle.putSerializable("animalcollection",
							mDbAdapter.getAnimalCollectionInd(animalId, Util.isNetworkConnected(getActivity())));
					break;
				default:
					bundle.putSerializable("animalcollection",
							mDbAdapter.getAnimalCollectionEng(animalId, Util.isNetworkConnected(getActivity())));
					break;
				}
				Fragment fragment = new AnimalCollectionDetailFragment();
				fragment.setArguments(bundle);
				Util.addFragment(getFragmentManager(), fragment, fragment.getClass().getName());
			}

		}
	}

	private void slideCover(int timeSecond) {
		mTimerCover = new Timer();
		// Runs at a fixed rate with zero initial delay, so with 7 s the ticks fall at 0, 7 and 14
		// s. Because the first tick only syncs the history field, the first slide happens at 7 s.
		mTimerCover.scheduleAtFixedRate(new SlideCoverTask(), 0, timeSecond * 1000);
	}

	private void slideFunfact(int timeSecond) {
		mTimerFunfacts = new Timer();
		// The fun-fact pager uses its own timer with a 5 s period and the same first-tick
		// behaviour.
		mTimerFunfacts.scheduleAtFixedRate(new SlideFunfactsTask(), 0, timeSecond * 1000);
	}

	class SlideCoverTask extends TimerTask {

		@Override
		public void run() {
			// Timer threads must not touch views, so each tick posts its work to the UI thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int counter = mCoverPager.getCurrentItem();
					counter = counter + 1;
					// The next index wraps past the last page, e.g. with 4 banners, page 3 leads
					// to 0.
					if (counter >= mHomeBannerAdapter.getCount()) {
						counter = 0;
					}

					// The pager advances only if it still sits where the previous tick expected;
					// otherwise counter - 1 is recorded and the move waits a tick. Example:
					// history 1, user swipes to 3, counter 4, so history becomes 3 and the next
					// tick moves to 4. A wrap to 0 also takes two ticks, because history first
					// becomes -1.
					if (mCurrentItemCoverHistory == (counter - 1)) {
						mCurrentItemCoverHistory = counter;
						mCoverPager.setCurrentItem(counter);
					} else {
						mCurrentItemCoverHistory = (counter - 1);
					}
				}
			});
		}
	}

	class SlideFunfactsTask extends TimerTask {

		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A tick queued just before the menu replaced this screen finds it detached.
					if (!isAdded())
						return;
					// Uses the same wrap and history rule as the banner task, applied to the
					// fun-fact pages with its own history field.
					int counter = mFunfacts.getCurrentItem();
					counter = counter + 1;
					if (counter >= mFunFactsAdapter.getCount()) {
						counter = 0;
					}

					if (mCurrentItemFunfactsHistory == (counter - 1)) {
						mCurrentItemFunfactsHistory = counter;
						mFunfacts.setCurrentItem(counter);
					} else {
						mCurrentItemFunfactsHistory = (counter - 1);
					}
				}
			});
		}
	}

}
