package com.dratanor.zooapp.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.animaltrivia.fragment.PlayGameFragment;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.animalbadge.AnimalBadgeFragment;
import com.dratanor.zooapp.animalcollection.AnimalCollectionFragment;
import com.dratanor.zooapp.audioguide.AudioGuideFragment;
import com.dratanor.zooapp.donate.ChooseAnimalDonateFragment;
import com.dratanor.zooapp.homepage.HomePageFragment;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.model.MenuModel;
import com.dratanor.zooapp.news.NewsFragment;
import com.dratanor.zooapp.photobooth.mobile.ChooseFrame;
import com.dratanor.zooapp.photobooth.mobile.ChooseImage;
import com.dratanor.zooapp.photobooth.mobile.FrameDone;
import com.dratanor.zooapp.settings.SettingsFragment;
import com.dratanor.zooapp.slidemenu.ExpandAnimation;
import com.dratanor.zooapp.slidemenu.SlidemenuListAdapter;
import com.dratanor.zooapp.utils.Util;
import com.dratanor.zooapp.zooinformation.ZooInformationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: hosts every zoo and trivia screen in R.id.content_frame, with a slide menu that
 * the action bar's home button opens and closes.
 */
public class ZooActivity extends ActionBarActivity implements SlidemenuListAdapter.OnItemClick {
	private static final int MENU_AUDIO_GUIDE = 4;

	private FrameLayout mSlidingLayout;
	private RelativeLayout mShadow;
	private RelativeLayout mHideContent;
	private String[] mMenuTitles;
	private int mMenuWidth;
	private int mContentWidth;
	private int mCurrentMenu;
	private boolean isMenuOpened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved language must be applied before any view is inflated.
		Util.setLanguage(getSharedPreferences("sharedpreferencesname", 0).getInt("settinglanguage", 0), this);
		setContentView(R.layout.zoo_main_layout);
		initView();

		selectItem(getIntent().getBooleanExtra("openaudioguide", false) ? MENU_AUDIO_GUIDE : 0);
	}

	private void initView() {
		mSlidingLayout = (FrameLayout) findViewById(R.id.zoo_sliding_layout);
		mShadow = (RelativeLayout) findViewById(R.id.zoo_shadow);
		mHideContent = (RelativeLayout) findViewById(R.id.zoo_hide_content);
		mMenuWidth = getResources().getDimensionPixelSize(R.dimen.slidemenu_width);
		mContentWidth = getResources().getDisplayMetrics().widthPixels;

		mMenuTitles = getResources().getStringArray(R.array.slidemenu_titles);
		TypedArray icons = getResources().obtainTypedArray(R.array.slidemenu_icons);
		List<MenuModel> menus = new ArrayList<MenuModel>();
		for (int i = 0; i < mMenuTitles.length; i++) {
			MenuModel menu = new MenuModel();
			menu.setIcon(icons.getResourceId(i, 0));
			menu.setTitle(mMenuTitles[i]);
			menus.add(menu);
		}
		icons.recycle();
		((ListView) findViewById(R.id.zoo_slidemenu_list)).setAdapter(new SlidemenuListAdapter(menus, this, this));

		mHideContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Screens opened on top of a menu entry may set their own title; it comes back with the entry.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0)
					getSupportActionBar().setTitle(mMenuTitles[mCurrentMenu]);
			}
		});
	}

	/**
	 * Opens the menu entry at this position as the only screen: the back stack is cleared first.
	 */
	@Override
	public void selectItem(int position) {
		if (isMenuOpened)
			closeMenu();
		if (position == 6) {
			// The photo booth opens on top of the current entry's screen, whose title comes back with Back
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getSupportActionBar().setTitle(mMenuTitles[position]);
			gotoPhotoContest();
			return;
		}
		mCurrentMenu = position;
		getSupportActionBar().setTitle(mMenuTitles[position]);
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new AnimalCollectionFragment();
			break;
		case 2:
			fragment = new ZooInformationFragment(0);
			break;
		case 3:
			fragment = new InteractiveMapFragment();
			break;
		case MENU_AUDIO_GUIDE:
			fragment = new AudioGuideFragment();
			break;
		case 5:
			fragment = MainApp.getInstance().getFragment(MainApp.FRAG_HOME);
			break;
		case 7:
			fragment = new AnimalBadgeFragment();
			break;
		case 8:
			fragment = new NewsFragment();
			break;
		case 9:
			fragment = new ChooseAnimalDonateFragment();
			break;
		case 10:
			fragment = new SettingsFragment();
			break;
		default:
			fragment = new HomePageFragment();
			break;
		}
		showScreen(fragment);
	}

	/**
	 * Puts the fragment in place of the current screen, without a back stack entry.
	 */
	private void showScreen(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (isMenuOpened)
				closeMenu();
			else
				openMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void openMenu() {
		isMenuOpened = true;
		new ExpandAnimation(mSlidingLayout, mContentWidth, mMenuWidth, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				mMenuWidth, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, mShadow, mHideContent);
	}

	private void closeMenu() {
		isMenuOpened = false;
		new ExpandAnimation(mSlidingLayout, mContentWidth, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				-mMenuWidth, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, mShadow, mHideContent);
		// ExpandAnimation shows both; a closed menu hides them.
		mShadow.setVisibility(View.GONE);
		mHideContent.setVisibility(View.GONE);
	}

	/**
	 * Photo booth pages: "choose_image", "choose_frame" (temp "" reads temp_image.jpg, any other value
	 * temp.jpg) and "frame_done". Each opens on top of the current screen; Back returns to it.
	 */
	public void loadPage(String page, String temp, boolean isJoinContest) {
		Fragment fragment;
		if (page.equals("choose_frame"))
			fragment = new ChooseFrame();
		else if (page.equals("frame_done"))
			fragment = new FrameDone();
		else
			fragment = new ChooseImage();
		Bundle bundle = new Bundle();
		bundle.putString("temp", temp);
		bundle.putBoolean("isJoinContest", isJoinContest);
		fragment.setArguments(bundle);
		Util.addFragment(getSupportFragmentManager(), fragment, fragment.getClass().getName());
	}

	public void gotoPhotoContest() {
		loadPage("choose_image", "", false);
	}

	/**
	 * The trivia screens are MainApp's fragments; each replaces the one before it. A fragment still
	 * known to the manager may not get new arguments, so its bundle is refilled instead.
	 */
	private Bundle triviaArguments(Fragment fragment) {
		if (fragment.getArguments() == null)
			fragment.setArguments(new Bundle());
		return fragment.getArguments();
	}

	public void gotoGame(int challengeId, int position, String challengeFile, String challengePref, Fragment from) {
		Fragment fragment = getGameFragment();
		Bundle bundle = triviaArguments(fragment);
		bundle.putInt(getString(R.string.iExtraId), challengeId);
		bundle.putInt(getString(R.string.iExtraPosition), position);
		bundle.putString(getString(R.string.iExtraFile), challengeFile);
		bundle.putString(getString(R.string.iExtraPref), challengePref);
		showScreen(fragment);
	}

	public void gotoResult(int challengeId, int position, int score, String challengePref, Fragment from) {
		Fragment fragment = getResultFragment();
		Bundle bundle = triviaArguments(fragment);
		bundle.putInt(getString(R.string.iExtraId), challengeId);
		bundle.putInt(getString(R.string.iExtraPosition), position);
		bundle.putInt(getString(R.string.iExtraScore), score);
		bundle.putString(getString(R.string.iExtraPref), challengePref);
		showScreen(fragment);
	}

	public void gotoHome(Fragment from) {
		showScreen(MainApp.getInstance().getFragment(MainApp.FRAG_HOME));
	}

	/**
	 * The game screen; GameView reads it while PlayGameFragment inflates it.
	 */
	public Fragment getGameFragment() {
		return MainApp.getInstance().getFragment(MainApp.FRAG_GAME);
	}

	/**
	 * The result screen; ResultView reads it while ResultGameFragment inflates it.
	 */
	public Fragment getResultFragment() {
		return MainApp.getInstance().getFragment(MainApp.FRAG_RESULT);
	}

	@Override
	public void onBackPressed() {
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (isMenuOpened) {
			closeMenu();
		} else if (current instanceof PlayGameFragment) {
			// The dialog's "No" resumes the game.
			((PlayGameFragment) current).setPause(true);
			MainApp.getInstance().showQuitGameConfirmation(this, this, (PlayGameFragment) current);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FragmentActivity hands a result on to the fragment that asked for it; a request made through
		// this activity (e.g. FrameDone's Facebook session) has no fragment index, so it goes to all.
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode >> 16) == 0 && getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment != null && fragment.isAdded())
					fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
