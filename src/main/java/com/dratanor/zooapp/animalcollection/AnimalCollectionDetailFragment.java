/*
 * Shows the detail screen for one zoo animal. The screen has a full-height cover, fact rows, a
 * gallery laid out in rows, activities, swipeable fun facts with sharing, a map, the animal's
 * sound and a narration track. On creation it checks whether the cover and every gallery image are
 * already on disk. If any is missing, it posts to the content service and downloads the cover and
 * photos with Ion, counting completions until the last one or until a 10-second watchdog cancels
 * what is left. Every path that fills the views runs initData on a 100 ms delay. Narration is
 * fetched by URL, saved through DownloadManager when not cached, and played by a second
 * MediaPlayer exposed to a MediaController.
 */
package com.dratanor.zooapp.animalcollection;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.donate.ChooseDonateFragment;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.model.AnimalCollection;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.ui.ShareFacebookActivity;
import com.dratanor.zooapp.ui.ShareTwitterActivity;
import com.dratanor.zooapp.ui.ZoomGalleryAnimalCollectionActivity;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;
import com.dratanor.zooapp.view.ObservableScrollView;
import com.dratanor.zooapp.zooinformation.ZooInformationFragment;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment acts as its own listener in several roles: click handler for every tappable view,
 * gallery adapter callback, scroll listener that swaps the two menu bars, map click listener,
 * fun-fact page listener, and the control backend the MediaController uses for narration.
 */
public class AnimalCollectionDetailFragment extends Fragment implements View.OnClickListener,
		AnimalCollectionDetailGridviewAdapter.OnClickItemListenerGallery, ObservableScrollView.ScrollViewListener,
		GoogleMap.OnMapClickListener, ViewPager.OnPageChangeListener, MediaController.MediaPlayerControl{

	private ObservableScrollView mScrollView;
	private AnimalCollection animalCollection;
	private TextView mTitleMap;
	private ImageView mCover;
	private TextView mGalleryTitle;
	private LinearLayout mGrid;
	private TextView mSpecies;
	private TextView mTitleDescription;
	private TextView mContentDescription;
	private TextView mSubTitleDescription;
	private TextView mPopulation;
	private TextView mPopulationTitle;
	private TextView mHabitat;
	private TextView mHabitatTitle;
	private TextView mWeight;
	private TextView mWeightTitle;
	private TextView mLength;
	private TextView mLengthTitle;
	private TextView mAge;
	private TextView mAgeTitle;
	private TextView mFood;
	private TextView mFoodTitle;
	private TextView mLearnMoreTitle;
	private TextView mActivitiesTitle;
	private TextView mFunfactTitle;
	private AnimalCollectionDetailGridviewAdapter mGridAdapter;
	private AnimalCollectionDetailListAdapter mListActivitiesAdapter;
	private ViewPager mFunFactsPager;
	private AnimalCollectionDetailFunFactsPagerAdapter mFunFactsAdapter;
	private AnimationDrawable mFrameAnimation;
	private FrameLayout mFrameFunfacts;
	/**
	 * Inflated layout; every findViewById in initview runs against it, so it must be set before
	 * initview is called.
	 */
	private View rootView;
	private GoogleMap mGoogleMap;
	private BitmapDescriptor mImageMap;
	private GroundOverlay mGroundOverlay;
	private LatLng mZooCorner;
	private View mLineLearnMore;
	private LinearLayout mSwipeFunfacts;
	private FrameLayout mSound;
	private LinearLayout mAnimalPlanet;
	private TextView mMenu1Description, mMenu1Gallery, mMenu1Map,
			mMenu1Funfacts;
	private TextView mMenu2Description, mMenu2Gallery, mMenu2Map,
			mMenu2Funfacts;
	private LinearLayout mMenuBar1, mMenuBar2;
	private LinearLayout mMapRootView;
	/**
	 * Map rows for this animal from the database. The first row centres the camera, every row gets
	 * a marker, and the whole list is handed on when the map is tapped.
	 */
	private List<Map> mMaps;
	/**
	 * Marker icon drawable, resolved in initData before setUpMap and setupMarkerZoo read it.
	 */
	private int resIdImage;
	private TextView mFunFactShare;
	private ImageButton mShareFunfactFb, mShareFunfactTwitter,
			mShareFunfactEmail;
	private ImageButton mShareAnimalFb, mShareAnimalTwitter, mShareAnimalEmail;
	private ImageButton mShareAnimal;
	/**
	 * Text of the fun fact currently shown. It is set to the first fact in initData, replaced by
	 * onPageSelected, and read by both share-to handlers. It stays null when the animal has no fun
	 * facts.
	 */
	private String mFunfactsQuote, mShareDescription;
	private String mShareStatus;
	private LinearLayout mShareRoot;
	private SharedPreferences mSharedPreferences;
	/**
	 * Whether the share-animal buttons are currently shown; flipped by each tap on the
	 * share-animal button.
	 */
	private boolean isExpand = false;
	private String mShareName;
	private String mSharePicture;
	private ImageView mDonateView;
	private ImageView mProgressAnim;
	private LinearLayout mProgress;
	private TextView mProgressText1;
	private TextView mProgressText2;
	/**
	 * Created with the fragment and used to post narration start from the prepared callback.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Number of cover and gallery downloads that have reported in the current round. It is
	 * compared with countDownloadCover + countDownloadGallery to find the last one, and reset to 0
	 * by dismissDialog.
	 */
	private int countDownloaded;
	/**
	 * False from showProgress until dismissProgress. dismissDialog applies results only while it
	 * is true.
	 */
	private boolean isDownloaded;
	/**
	 * Set in initview when the on-disk cache is incomplete. It makes initview skip the cached fill
	 * and leave filling to the network round.
	 */
	private boolean isCallAPI;
	/**
	 * One future per gallery download of the current round, kept so the watchdog can cancel those
	 * still running.
	 */
	private List<Future<File>> futureGallery;
	/**
	 * Cover height in pixels. It is also the scroll offset at which the menu bars swap.
	 */
	private int heightCover;
	/**
	 * True only when no cover file is cached, so a tap on the default cover retries the download.
	 */
	private boolean isCanClick;
	private Future<File> futureCover;
	/**
	 * Thumbnail width handed to the gallery adapter, sized for three thumbnails per row.
	 */
	private int widthImageGallery;
	private LinearLayout mActivities;
	/**
	 * 1 when the response names a cover, otherwise 0. Together with countDownloadGallery it forms
	 * the total that ends a round.
	 */
	private int countDownloadCover;
	private int countDownloadGallery;
	/**
	 * Content request of the current round, checked and cancelled by the watchdog.
	 */
	private Future<ResponseAnimalContent> futureAnimalContent;
	/**
	 * Holds the exception and parsed response of the callback that ended the round; read by
	 * dismissDialog.
	 */
	private Response mResponse;
	private Runnable mRunAnimation;
	private DBAdapter mDbAdapter;
	/**
	 * Index used in the next gallery file name. callAPI restarts it at 0, so a round writes files
	 * 0, 1, 2 and so on in URL order.
	 */
	private int numberFilename;
	/**
	 * Language setting from shared preferences. 1 selects the "in" narration and the second
	 * default cover; any other value selects "en" and the first cover.
	 */
	private int mLanguage;
	private LinearLayout mPopulationRoot;
	private LinearLayout mHabitatRoot;
	private LinearLayout mWeightRoot;
	private LinearLayout mLengthRoot;
	private LinearLayout mAgeRoot;
	private LinearLayout mFoodRoot;
	private ImageView mSoundImage;
	private RelativeLayout mCoverView;
	private TextView mNickName;
	private LinearLayout mWikipedia;
	private TextView mAudioPlay;
	/**
	 * Usable row width in pixels that flowLayout wraps at.
	 */
	private int mMaxWidth;
	/**
	 * Plays the animal sound through Util. It is paused and reset before narration starts, so the
	 * two tracks do not overlap.
	 */
	private MediaPlayer mMediaPlayer;
	private MediaController mMediaController;
	/**
	 * Local narration file, set in the audio callback and read again by downloadReceiver when its
	 * download finishes.
	 */
	File currFile;
	String animalAudio = "";
	String fileName = "";
	String currPath = "";
	private ProgressDialog progressDialog;
	/**
	 * Id returned by DownloadManager.enqueue, matched against each completion broadcast.
	 */
	private long downloadReference;
	private DownloadManager downloadManager;
	/**
	 * Plays narration and backs every MediaPlayerControl method at the bottom of the class.
	 */
	private MediaPlayer mMediaPlayerDesc;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname",
                Context.MODE_PRIVATE);
		// A language that was never chosen reads as 0.
		mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
		rootView = inflater.inflate(R.layout.animalcollection_detail_layout,
				container, false);
		mDbAdapter = DBAdapter.getInstance(getActivity());
		// The receiver gets every download-complete broadcast from the system. It is unregistered
		// in onDestroyView, so registration and removal follow the view's lifecycle.
		downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		getActivity().registerReceiver(downloadReceiver, filter);
		Display display = getActivity().getWindowManager().getDefaultDisplay();     
		Point point = new Point();
		display.getSize(point);
		// Example: a 1080-pixel-wide display gives mMaxWidth 1048 and widthImageGallery (1048 -
		// 60) / 3 = 329.
		mMaxWidth = point.x - 32;
		widthImageGallery = (mMaxWidth - 60) / 3;
		// The "animalcollection" argument must be present; initview and every later step
		// dereference animalCollection without a null check.
		animalCollection = (AnimalCollection) getArguments().getSerializable(
				"animalcollection");
		initview();
		return rootView;
	}

	/**
	 * Binds views, builds the three adapters, sizes the cover, sets up both media players and
	 * wires listeners, then picks the cached path or a network round. The adapters must exist
	 * before initData runs, because initData reads their counts and views.
	 */
	private void initview() {

		mMenuBar1 = (LinearLayout) rootView
				.findViewById(R.id.animalcollection_menubar1);
		mMenuBar2 = (LinearLayout) rootView
				.findViewById(R.id.animalcollection_menubar2);
		mScrollView = (ObservableScrollView) rootView
				.findViewById(R.id.animalcollection_scrollview);
		mTitleMap = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_titlemap);
		mFunFactsPager = (ViewPager) rootView
				.findViewById(R.id.animalcollection_detail_funfact);
		mFrameFunfacts = (FrameLayout) rootView
				.findViewById(R.id.animalcollection_detail_funfacts_frame);
		mWikipedia = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_wikipedia);
		mSoundImage = (ImageView) rootView.findViewById(R.id.animalcollection_detail_soundimage);
		mAudioPlay = (TextView) rootView.findViewById(R.id.animalcollection_detail_audioplay);
		mActivities = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_activities);
		mPopulationRoot = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_populationroot);
		mHabitatRoot = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_habitatroot);
		mWeightRoot = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_weightroot);
		mLengthRoot = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_lengthroot);
		mAgeRoot = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_ageroot);
		mFoodRoot = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_foodroot);
		mNickName = (TextView) rootView.findViewById(R.id.animalcollection_detail_name);
		mCover = (ImageView) rootView
				.findViewById(R.id.animalcollection_detail_image_cover);
		mCoverView = (RelativeLayout) rootView.findViewById(R.id.animalcollection_detail_cover);
		mGrid = (LinearLayout) rootView
				.findViewById(R.id.animalcollection_detail_gallery);
		mSpecies = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_species);
		mTitleDescription = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_title_description);
		mContentDescription = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_content_description);
		mSubTitleDescription = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_subtitle_description);
		mPopulationTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_populationtitle);
		mPopulation = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_population);
		mHabitatTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_habitattitle);
		mHabitat = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_habitat);
		mWeightTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_weighttitle);
		mWeight = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_weight);
		mLengthTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_lengthtitle);
		mLength = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_length);
		mAgeTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_agetitle);
		mAge = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_age);
		mFoodTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_foodtitle);
		mFood = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_food);
		mLearnMoreTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_learnmoretitle);
		mGalleryTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_gallerytitle);
		mActivitiesTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_actvitiestitle);
		mFunfactTitle = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_funfacttitle);
		mSwipeFunfacts = (LinearLayout) rootView.findViewById(R.id.animalcollection_swipefunfact);
		mSound = (FrameLayout) rootView.findViewById(R.id.animalcollection_detail_sound);
		mLineLearnMore = rootView
				.findViewById(R.id.animalcollection_detail_linelearnmore);
		mAnimalPlanet = (LinearLayout) rootView
				.findViewById(R.id.animalcollection_detail_animalplanet);
		mMenu1Description = (TextView) rootView
				.findViewById(R.id.animalcollection_menubar1_description);
		mMenu1Gallery = (TextView) rootView
				.findViewById(R.id.animalcollection_menubar1_gallery);
		mMenu1Funfacts = (TextView) rootView
				.findViewById(R.id.animalcollection_menubar1_funfacts);
		mMenu1Map = (TextView) rootView
				.findViewById(R.id.animalcollection_menubar1_map);
		mMenu2Description = (TextView) rootView
				.findViewById(R.id.animalcollection_menubar2_description);
		mMenu2Gallery = (TextView) rootView
				.findViewById(R.id.animalcollection_menubar2_gallery);
		mMenu2Funfacts = (TextView) rootView
				.findViewById(R.id.animalcollection_menubar2_funfacts);
		mMenu2Map = (TextView) rootView
				.findViewById(R.id.animalcollection_menubar2_map);
		mMapRootView = (LinearLayout) rootView
				.findViewById(R.id.animalcollection_detail_maproot);
		mFunFactShare = (TextView) rootView
				.findViewById(R.id.animalcollection_detail_share);
		mShareFunfactFb = (ImageButton) rootView
				.findViewById(R.id.animalcollection_detail_sharefunfact_fb);
		mShareFunfactTwitter = (ImageButton) rootView
				.findViewById(R.id.animalcollection_detail_sharefunfact_twitter);
		mShareFunfactEmail = (ImageButton) rootView
				.findViewById(R.id.animalcollection_detail_sharefunfact_email);
		mShareAnimalFb = (ImageButton) rootView
				.findViewById(R.id.animalcollection_detail_shareanimal_fb);
		mShareAnimalTwitter = (ImageButton) rootView
				.findViewById(R.id.animalcollection_detail_shareanimal_twitter);
		mShareAnimalEmail = (ImageButton) rootView
				.findViewById(R.id.animalcollection_detail_shareanimal_email);
		mShareAnimal = (ImageButton) rootView
				.findViewById(R.id.animalcollection_detail_shareanimal);
		mShareRoot = (LinearLayout) rootView
				.findViewById(R.id.animalcollection_detail_share_root);
		mProgressAnim = (ImageView) rootView.findViewById(R.id.animalcollection_detail_progress_anim);
		// Set now so that showProgress can later cast the background to AnimationDrawable.
		mProgressAnim.setBackgroundResource(R.drawable.anim_progress);
		mProgress = (LinearLayout) rootView.findViewById(R.id.animalcollection_detail_progress);
		mProgressText1 = (TextView) rootView.findViewById(R.id.animalcollection_detail_progress_text1);
		mProgressText2 = (TextView) rootView.findViewById(R.id.animalcollection_detail_progress_text2);
		mDonateView = (ImageView) rootView.findViewById(R.id.animalcollection_detail_donate);
		// The gallery adapter gets the thumbnail width, the language, and this fragment as its
		// item and add-photo listener.
		mGridAdapter = new AnimalCollectionDetailGridviewAdapter(
				animalCollection.getAnimal().getAnimalId(), getActivity(), widthImageGallery,
				this, mLanguage);
		mListActivitiesAdapter = new AnimalCollectionDetailListAdapter(
				getActivity(), animalCollection.getActivities());
		mFunFactsAdapter = new AnimalCollectionDetailFunFactsPagerAdapter(
				getActivity(), getChildFragmentManager(),
				animalCollection.getFunFacts());
		DisplayMetrics metrics=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: a 1920-pixel-tall display gives 1920 - 1920/7 = 1920 - 274 = 1646 pixels for
		// the cover.
		heightCover = metrics.heightPixels - metrics.heightPixels/7;
		mCoverView.getLayoutParams().height = heightCover;
		
		mMediaPlayer = new MediaPlayer();
		mMediaPlayerDesc = new MediaPlayer();
		// The controller drives mMediaPlayerDesc only through this fragment's MediaPlayerControl
		// methods. It is anchored to the detail root view.
		mMediaController = new MediaController(getActivity());
		mMediaController.setMediaPlayer(AnimalCollectionDetailFragment.this);
		mMediaController.setAnchorView(rootView.findViewById(R.id.animalcollection_detail));
		// When narration is reported prepared, the start call and a 15-second controller display
		// are posted to mHandler.
		mMediaPlayerDesc.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		  public void onPrepared(MediaPlayer mp) {
		    mHandler.post(new Runnable() {
		        public void run() {
		        	mMediaController.show(15000);
		        	mMediaPlayerDesc.start();
		        }
		    });
		  }
		});
		
		mSoundImage.setOnClickListener(this);
		mScrollView.setScrollViewListener(this);
		mWikipedia.setOnClickListener(this);
		mMenu1Description.setOnClickListener(this);
		mMenu1Gallery.setOnClickListener(this);
		mMenu1Funfacts.setOnClickListener(this);
		mMenu1Map.setOnClickListener(this);
		mMenu2Description.setOnClickListener(this);
		mMenu2Gallery.setOnClickListener(this);
		mMenu2Funfacts.setOnClickListener(this);
		mMenu2Map.setOnClickListener(this);
		mFunFactShare.setOnClickListener(this);
		mShareFunfactFb.setOnClickListener(this);
		mShareFunfactTwitter.setOnClickListener(this);
		mShareFunfactEmail.setOnClickListener(this);
		mShareRoot.setOnClickListener(this);
		mShareAnimalFb.setOnClickListener(this);
		mShareAnimalTwitter.setOnClickListener(this);
		mShareAnimalEmail.setOnClickListener(this);
		mShareAnimal.setOnClickListener(this);
		mFunFactsPager.setOnPageChangeListener(this);
		mActivities.setOnClickListener(this);
		mCover.setOnClickListener(this);
		mDonateView.setOnClickListener(this);	
		mAudioPlay.setOnClickListener(this);	
		
		// Cache check: the cover file must exist, and so must every gallery file indexed from 0 to
		// the count stored in the database minus one.
		String filenameCover = Util.getUriImageCover(
				animalCollection.getAnimal().getAnimalId(), getActivity());
		File myFileCover = new File(filenameCover);
		isCallAPI = false;
		if (myFileCover.exists()) {
			int loop = mDbAdapter.getCountGallery(animalCollection.getAnimal().getAnimalId());
			// Example: with a count of 3 and file 1 missing, callAPI runs once and the loop stops.
			// With the cover present and a count of 0, no request is made.
			for (int i = 0; i < loop; i++) {
				String filenameGallery = Util.getUriImageGallery(animalCollection.getAnimal()
						.getAnimalId(), getActivity(), i);
				File myFileGallery = new File(filenameGallery);
				if (!myFileGallery.exists()) {
					isCallAPI = true;
					callAPI();
					break;
				}
			}
		} else {
			isCallAPI = true;
			callAPI();
		}	
		
		// Cached path: the screen fills straight from the collection in the arguments, and the
		// progress overlay is hidden.
		if (!isCallAPI) {
			mProgress.setVisibility(View.GONE);
			mGridAdapter.updateData(animalCollection.getGallery());
			settingFontStyle();
			initData();
		}
		
	}
	
	/**
	 * Shows the loading overlay with the animal name and, when there is one, the first fun fact.
	 * It also marks the round as not yet downloaded.
	 */
	private void showProgress() {
		mProgress.setVisibility(View.VISIBLE);
		mRunAnimation = new Runnable() {
            @Override
            public void run() {
            	mFrameAnimation = (AnimationDrawable) mProgressAnim.getBackground();
            	mFrameAnimation.start();
            }
        };
        // Posting defers the start until the view is attached; an AnimationDrawable started before
        // then does not animate.
        mProgressAnim.post(mRunAnimation);
        String text1 = getResources().getString(R.string.progress_text1) + " " + animalCollection.getAnimal().getName();
        mProgressText1.setText(text1);
        if (animalCollection.getFunFacts().size() > 0) {
            String text2 = getResources().getString(R.string.progress_text2) + " " + animalCollection.getFunFacts().get(0).getFacts();
            mProgressText2.setText(text2);
        } else {
        	mProgressText2.setVisibility(View.GONE);
        }
        // Blocks dismissDialog from applying anything until dismissProgress ends the round.
        isDownloaded = false;
	}
	
    /**
     * Single exit of a network round. It is reached on request failure, on a response with nothing
     * to download, and after the last download reports. It stops the animation, hides the overlay,
     * then hands over to dismissDialog.
     */
    private void dismissProgress() {   	
        if (mFrameAnimation !=  null) {
            if (mFrameAnimation.isRunning()) {
                mFrameAnimation.stop();
            }
        }
        // Drops the posted animation start in case the round ends before the runnable has run.
        mProgressAnim.removeCallbacks(mRunAnimation);
        mProgress.setVisibility(View.GONE);  
        isDownloaded = true;
        dismissDialog();
    }
	
    /**
     * Starts a fresh round. The result holder, counters and future list are replaced before the
     * request, so counts from an earlier round cannot complete this one.
     */
    private void callAPI() {
		showProgress();
		mResponse = new Response();
		numberFilename = 0;
		countDownloaded = 0;
		countDownloadCover = 0;
		countDownloadGallery = 0;
		futureGallery = new ArrayList<Future<File>>();
		loadAnimalContent();
		// Cancel whatever is still running after 10 seconds
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
				// If the content request is still running, only it is cancelled. Otherwise the
				// cover download and any unfinished gallery downloads are cancelled. Each callAPI
				// call, including retries from a cover tap, schedules its own watchdog.
				if (!futureAnimalContent.isDone())
				{
					futureAnimalContent.cancel();
				} else {
					if (futureCover != null && !futureCover.isDone())
					{
						futureCover.cancel();
					} 
					for (Future<File> future : futureGallery) {
						if (!future.isDone())
						{
							future.cancel();
						}
				    }
				}
		    }
		}, 10000);
    }
    
	/**
	 * Posts the animal id with start 1 and row 5. Gson parses the body into ResponseAnimalContent
	 * by matching field names.
	 */
	private void loadAnimalContent() {
		futureAnimalContent = Ion
				.with(this)
				.load("http://zoo-api.example/zoo/api/getAnimalContent.php")
				.setBodyParameter("AnimalID",
						animalCollection.getAnimal().getAnimalId())
				.setBodyParameter("start", "1")
				.setBodyParameter("row", "5")
				.as(new TypeToken<ResponseAnimalContent>() {
				}).setCallback(new FutureCallback<ResponseAnimalContent>() {
					@Override
					public void onCompleted(Exception e,
							ResponseAnimalContent response) {
						// A failed request ends the round at once. dismissDialog then prints the
						// exception and still fills the screen from the collection passed in.
						if (e != null) {
							mResponse.exception = e;
							mResponse.response = response;
							dismissProgress();
						} else {							
                            // Both totals are set before any download starts. A download that
                            // finishes quickly therefore compares its count against the final
                            // total, not a partial one.
                            if (response.AnimalCover != null && !response.AnimalCover.equals(""))	
                            {
                            	countDownloadCover = 1; 
                            }
                            if (response.AnimalPhotos != null && response.AnimalPhotos.size() != 0)	
                            {
                            	countDownloadGallery = response.AnimalPhotos.size(); 
                            }
        					if (response.AnimalCover != null && !response.AnimalCover.equals(""))	
        					{
        						downloadCover(response);
        					}
        					if (response.AnimalPhotos != null && response.AnimalPhotos.size() != 0)	
        					{
        						downloadGallery(response);
        					}	
        					// Nothing to download: the round ends here with the parsed response,
        					// so its success flag still decides what gets stored.
        					if (countDownloadCover + countDownloadGallery == 0) {
								mResponse.exception = e;
    							mResponse.response = response;
    							dismissProgress();        						
        					}
						}
					}

				});
	}
	
	/**
	 * Writes the cover to the same path that the cache check in initview and initData look at.
	 */
	private void downloadCover(final ResponseAnimalContent response) {
		String filename = Util.getUriImageCover(
				animalCollection.getAnimal().getAnimalId(), getActivity());
		futureCover = Ion.with(this).load(response.AnimalCover)
		.write(new File(filename))
		.setCallback(new FutureCallback<File>() {						
			@Override
			public void onCompleted(Exception e, File file) {																				
				// Every completion counts, whether it succeeded or failed. Only the callback that
				// brings the count to the total stores its exception and the response. Example: a
				// cover plus 4 photos gives a total of 5, and the fifth callback to arrive ends
				// the round.
				countDownloaded++;
				if (countDownloaded == (countDownloadCover + countDownloadGallery)) {
					mResponse.exception = e;
					mResponse.response = response;
					dismissProgress();
				}
			}
		});	

	}
	
	/**
	 * Starts one download per photo URL in list order, each written to the gallery file for
	 * numberFilename. Three URLs become gallery files 0, 1 and 2 for this animal.
	 */
	private void downloadGallery(final ResponseAnimalContent response) {			
		for (String url : response.AnimalPhotos) {
			String filename = Util.getUriImageGallery(animalCollection.getAnimal()
					.getAnimalId(), getActivity(), numberFilename);
			// Each future is added to futureGallery so the watchdog can cancel it if it is still
			// running after 10 seconds.
			futureGallery.add(
				Ion.with(this)
					.load(url)
					.write(new File(filename))
					.setCallback(new FutureCallback<File>() {						
						@Override
						public void onCompleted(Exception e, File file) {																				
							countDownloaded++;
							if (countDownloaded == (countDownloadCover + countDownloadGallery)) {
								mResponse.exception = e;
								mResponse.response = response;
								dismissProgress();
							}
						}
					})
			);	
			numberFilename++;
		}

	}
	
	/**
	 * Applies a finished round. It acts only when isDownloaded is true. On an exception it just
	 * prints it. On success it stores the cover URL on the animal and in the database, and
	 * replaces the gallery both in memory and in the database. In every case it then refreshes the
	 * grid, fonts and views.
	 */
	private void dismissDialog() {
		// Reset first, so the next round starts counting from zero.
		countDownloaded = 0;		
		
		if (isDownloaded) {
			if(mResponse.exception != null) {
				mResponse.exception.printStackTrace();
			} else if(mResponse.response.success) {
				if (mResponse.response.AnimalCover != null && !mResponse.response.AnimalCover.equals(""))	
				{					
					animalCollection.getAnimal().setFullImage(mResponse.response.AnimalCover);
					mDbAdapter.updateAnimal(mResponse.response.AnimalCover, animalCollection.getAnimal().getAnimalId());
				}
				if (mResponse.response.AnimalPhotos != null && mResponse.response.AnimalPhotos.size() != 0)	
				{
					animalCollection.setGallery(mResponse.response.AnimalPhotos);
					mDbAdapter.insertGallery(mResponse.response.AnimalPhotos, animalCollection.getAnimal().getAnimalId());
				}
				
			}
			mGridAdapter.updateData(animalCollection.getGallery());
			settingFontStyle();
			initData();
		}
	}
	
	/**
	 * Result of the step that ended the network round, kept until dismissDialog reads it.
	 */
	class Response {
		Exception exception;
		ResponseAnimalContent response;
	}
	
	/**
	 * Field names match the keys in the content service's JSON because Gson maps by name. Renaming
	 * a field stops it from being filled.
	 */
	class ResponseAnimalContent {
		boolean success;
		String AnimalCover;
		List<String> AnimalPhotos;
	}
	
	/**
	 * Fills every view from animalCollection after a 100 ms delay. It can run more than once for
	 * the same view, after the cached check and again after each retry round. For that reason the
	 * activity and gallery containers are cleared before they are rebuilt.
	 */
	private void initData() {
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The fragment can be detached during the delay. Without this check, the
				// getResources and getActivity calls below would fail.
				if (!isAdded())
					return;
				mNickName.setText(animalCollection.getAnimal().getNickName());
				mSpecies.setText(animalCollection.getAnimal().getName());
				mContentDescription.setText(animalCollection.getAnimal().getDescription());
				
				if (isAdded()) {
				// The animal's thumbnail is both the placeholder and the error image, so the sound
				// image ends up showing it.
				Ion.with(getActivity())
			    	.load("")
			    	.withBitmap()
			    	.placeholder(animalCollection.getAnimal().getThumbnail())
			    	.error(animalCollection.getAnimal().getThumbnail())
			    	.intoImageView(mSoundImage);
				}
				
				mSubTitleDescription.setText(animalCollection.getAnimal().getName());
				mTitleMap.setText(getResources().getString(
						R.string.animalcollection_detail_titlemap1)
						+ " "
						+ animalCollection.getAnimal().getName()
						+ " "
						+ getResources().getString(
								R.string.animalcollection_detail_titlemap2));
				
				// Each fact row is hidden when its value is null or empty, instead of showing a
				// label with no value.
				if (animalCollection.getAnimal().getPopulation() != null && !animalCollection.getAnimal().getPopulation().equals(""))
				{
					mPopulation.setText(animalCollection.getAnimal().getPopulation());
				} else {
					mPopulationRoot.setVisibility(View.GONE);
				}
				if (animalCollection.getAnimal().getHabitat() != null && !animalCollection.getAnimal().getHabitat().equals(""))
				{
					mHabitat.setText(animalCollection.getAnimal().getHabitat());
				} else {
					mHabitatRoot.setVisibility(View.GONE);
				}
				if (animalCollection.getAnimal().getWeight() != null && !animalCollection.getAnimal().getWeight().equals(""))
				{
					mWeight.setText(animalCollection.getAnimal().getWeight());
				} else {
					mWeightRoot.setVisibility(View.GONE);
				}				
				if (animalCollection.getAnimal().getLength() != null && !animalCollection.getAnimal().getLength().equals(""))
				{
					mLength.setText(animalCollection.getAnimal().getLength());
				} else {
					mLengthRoot.setVisibility(View.GONE);
				}
				if (animalCollection.getAnimal().getAge() != null && !animalCollection.getAnimal().getAge().equals(""))
				{
					mAge.setText(animalCollection.getAnimal().getAge());
				} else {
					mAgeRoot.setVisibility(View.GONE);
				}
				if (animalCollection.getAnimal().getFood() != null && !animalCollection.getAnimal().getFood().equals(""))
				{
					mFood.setText(animalCollection.getAnimal().getFood());
				} else {
					mFoodRoot.setVisibility(View.GONE);
				}
				
				mShareName = animalCollection.getAnimal().getName();
				mSharePicture = animalCollection.getAnimal().getAnimal_ThumbImage();
				if (mListActivitiesAdapter.getCount() == 0) {
					setVisibleActivities(View.GONE);
				}else {
					setVisibleActivities(View.VISIBLE);
					// Cleared so repeated initData runs do not stack duplicate rows. Each row
					// comes from the adapter with a fresh View passed as convertView.
					mActivities.removeAllViews();
					for (int i = 0; i < mListActivitiesAdapter.getCount(); i++) {
						mActivities.addView(mListActivitiesAdapter.getView(i, new View(getActivity()), mActivities));
				    }
				}
				
				// A cached cover is shown and cannot be tapped. Without one, the default cover for
				// the language is shown, and a tap retries through loadAgain.
				String filename = Util.getUriImageCover(
						animalCollection.getAnimal().getAnimalId(), getActivity());
				File myFile = new File(filename);
				if (myFile.exists()) {
					isCanClick = false;		
					Util.setImage(mLanguage, mCover, filename, 0, 0);
				} else {
					isCanClick = true;
					setDefaultCover();
				}			
				setVisibleGallery(View.VISIBLE);
				// Gallery views are built with no convertView and then placed in rows by
				// flowLayout.
				List<View> VGallery = new ArrayList<View>();
				for (int i = 0; i < mGridAdapter.getCount(); i++) {
					View view = null;
					VGallery.add(mGridAdapter.getView(i, view, mGrid));
				}
				
				flowLayout(mGrid, VGallery);
				if (mFunFactsAdapter.getCount() == 0) {
					setVisibleFunfact(View.GONE);
				} else {
					// The first fact becomes the initial share text; onPageSelected replaces it as
					// the user swipes.
					mFunfactsQuote = animalCollection.getFunFacts().get(0).getFacts();
					setVisibleFunfact(View.VISIBLE);
					mFunFactsPager.setAdapter(mFunFactsAdapter);
				}
				
				if (animalCollection.getAnimal().getWikipediaUrl() != null && !animalCollection.getAnimal().getWikipediaUrl().equals(""))
				{
					// The second learn-more row and its separator are hidden in both cases; only
					// the link row depends on a non-empty URL.
					setVisibleLearnMore(View.VISIBLE, View.GONE);
				} else {
					setVisibleLearnMore(View.GONE, View.GONE);
				}
				if (Util.isThereSound(animalCollection, getActivity())) {
					setVisibleSound(View.VISIBLE);
				} else {
					setVisibleSound(View.GONE);
				}
				if (Util.isAudioExists(animalCollection.getAnimal().getAnimalId())) {
					setVisibleAudio(View.VISIBLE);
				} else {
					setVisibleAudio(View.GONE);
				}
				mMaps = new ArrayList<Map>();
				mMaps = mDbAdapter.selectMap(animalCollection.getAnimal().getAnimalId(), "");
				// The map section needs at least one map row. resIdImage is resolved before
				// setUpMap because markers use it.
				if (mMaps.size() < 1) {
					mMapRootView.setVisibility(View.GONE);
				} else {
					mMapRootView.setVisibility(View.VISIBLE);
					resIdImage = Util.getResId(mLanguage, "icon_" + mMaps.get(0).getAnimalId(), 4);
					setUpMap();
				}
			}
			
		}, 100);
	
	}
	
	/**
	 * Fact text and labels use one Util typeface, and section titles use another.
	 */
	private void settingFontStyle() {
		mSpecies.setTypeface(Util.getFontMerriweather(getActivity()));
		mTitleDescription.setTypeface(Util.getFontMerriweather(getActivity()));
		mContentDescription.setTypeface(Util.getFontMerriweather(getActivity()));
		mSubTitleDescription.setTypeface(Util.getFontMerriweather(getActivity()));
		mPopulationTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mPopulation.setTypeface(Util.getFontMerriweather(getActivity()));
		mHabitatTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mHabitat.setTypeface(Util.getFontMerriweather(getActivity()));
		mWeightTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mWeight.setTypeface(Util.getFontMerriweather(getActivity()));
		mLengthTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mLength.setTypeface(Util.getFontMerriweather(getActivity()));
		mAgeTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mAge.setTypeface(Util.getFontMerriweather(getActivity()));
		mFoodTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mFood.setTypeface(Util.getFontMerriweather(getActivity()));
		mLearnMoreTitle.setTypeface(Util.getFontLondrina(getActivity()));
		mGalleryTitle.setTypeface(Util.getFontLondrina(getActivity()));
		mActivitiesTitle.setTypeface(Util.getFontLondrina(getActivity()));
		mFunfactTitle.setTypeface(Util.getFontLondrina(getActivity()));
	}
	
	// Lays the views out in rows, starting a new row once mMaxWidth is reached
    private void flowLayout(LinearLayout linearLayout, List<View> listView) {
    	// Rebuilds the container as a vertical stack of horizontal rows. widthSoFar adds up item
    	// widths measured without constraints, not counting margins. When the sum reaches
    	// mMaxWidth, the current row is committed and the overflowing item opens the next row,
    	// with widthSoFar reset to that item's width.
    	linearLayout.removeAllViews();
    	linearLayout.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout newLL = new LinearLayout(getActivity());		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.MATCH_PARENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only this first row gets the 17-pixel bottom margin. Rows created on wrap use plain
		// parameters.
		layoutParams.setMargins(0, 0, 0, 17);
        newLL.setLayoutParams(layoutParams);        
    	newLL.setGravity(Gravity.LEFT);
    	newLL.setOrientation(LinearLayout.HORIZONTAL);
    	int widthSoFar = 0;
    	 for (int i = 0; i < listView.size(); i++) {
 			LinearLayout LL = new LinearLayout(getActivity());
 			LL.setOrientation(LinearLayout.HORIZONTAL);
 			LL.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
 			LL.setLayoutParams(new AbsListView.LayoutParams(
 					AbsListView.LayoutParams.WRAP_CONTENT,
 					AbsListView.LayoutParams.WRAP_CONTENT));
 			LinearLayout.LayoutParams params;
 			// measure(0, 0) passes an unspecified spec for both dimensions, so the width read back
 			// is the view's own preferred width.
 			listView.get(i).measure(0, 0);
 			params = new LinearLayout.LayoutParams(
 					listView.get(i).getMeasuredWidth(),
 					LinearLayout.LayoutParams.WRAP_CONTENT);
 			// Positions 1 and 4 get 17-pixel side margins; with three per row these are the middle
 			// items of the first two rows. The margins are not added to widthSoFar.
 			if (i == 1 || i == 4) {
 				params.setMargins(17, 0, 17, 0);
 			}
 			LL.addView(listView.get(i), params);
 			LL.measure(0, 0);
 			widthSoFar += listView.get(i).getMeasuredWidth();
 			// Example: with items 329 wide and mMaxWidth 1048, three items sum to 987 and stay on
 			// one row. The fourth brings the sum to 1316, so the row of three is committed, and
 			// the fourth starts the next row with widthSoFar 329.
 			if (widthSoFar >= mMaxWidth) {
 				linearLayout.addView(newLL);
 				newLL = new LinearLayout(getActivity());
 				newLL.setLayoutParams(new LinearLayout.LayoutParams(
 						LinearLayout.LayoutParams.MATCH_PARENT,
 						LinearLayout.LayoutParams.WRAP_CONTENT));
 				newLL.setOrientation(LinearLayout.HORIZONTAL);
 				newLL.setGravity(Gravity.LEFT);
 				params = new LinearLayout.LayoutParams(
 						LL.getMeasuredWidth(),
 						LL.getMeasuredHeight());

 				newLL.addView(LL, params);

 				widthSoFar = LL.getMeasuredWidth();
 			} else {
 				newLL.addView(LL);
 			}
 		}
 		// The last row is always added, so an empty list still leaves one empty row in the
 		// container.
 		linearLayout.addView(newLL);

    }
    
    /**
     * Releases both players. The narration player is paused and reset first if it is playing, and
     * a showing controller is hidden.
     */
    @Override
	public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer !=null) {
    	  mMediaPlayer.stop();
          mMediaPlayer.release();
        }
        if (mMediaPlayerDesc != null) {
        	if (mMediaPlayerDesc.isPlaying()) {
    	        mMediaPlayerDesc.pause();
    	        mMediaPlayerDesc.reset();
            }
            mMediaPlayerDesc.stop();
            mMediaPlayerDesc.release();
        }
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        }
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Active only while the default cover is shown; see isCanClick in initData.
		case R.id.animalcollection_detail_image_cover:
			if (isCanClick) {
				loadAgain();
			}
			break;
		case R.id.animalcollection_menubar1_description:
		case R.id.animalcollection_menubar2_description:
			// Both menu bars map to the same actions. Each button scrolls so its section sits 100
			// pixels below the top, and does nothing while that section is hidden.
			if (mContentDescription.getVisibility() == View.VISIBLE) {
				mScrollView.scrollTo(0,
						(int) mContentDescription.getY() - 100);
			}
			break;
		case R.id.animalcollection_menubar1_gallery:
		case R.id.animalcollection_menubar2_gallery:
			if (mGrid.getVisibility() == View.VISIBLE) {
				mScrollView.scrollTo(0,
						(int) mGrid.getY() - 100);
			}
			break;
		case R.id.animalcollection_menubar1_funfacts:
		case R.id.animalcollection_menubar2_funfacts:
			if (mFunfactTitle.getVisibility() == View.VISIBLE) {
				mScrollView.scrollTo(0,
						(int) mFunfactTitle.getY() - 100);
			}
			break;
		case R.id.animalcollection_menubar1_map:
		case R.id.animalcollection_menubar2_map:
			if (mMapRootView.getVisibility() == View.VISIBLE) {
				mScrollView.scrollTo(0,
						(int) mMapRootView.getY() - 100);
			}
			break;
		case R.id.animalcollection_detail_audioplay:
			// Does nothing while narration plays. Otherwise a loading dialog that cannot be
			// dismissed stays up while the audio URL is requested.
			if (!mMediaPlayerDesc.isPlaying()) {
				if (progressDialog != null) {
	    			progressDialog.dismiss();
	    		}
	    		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
	    		progressDialog.setCancelable(false);
	    		progressDialog.setCanceledOnTouchOutside(false);
	    		String lang;
	    		// Language 1 asks for "in"; 0 and any other value ask for "en".
	    		switch (mLanguage) {
				case 0:{
					lang = "en";
					break;
				}
				case 1:{
					lang = "in";
					break;
				}
				default:
	    			lang = "en";
					break;
				}
	    		
	    		Ion.with(this)
				.load("http://zoo-api.example/zoo/api/getAnimalAudio.php")
				.setBodyParameter("AnimalID",
						animalCollection.getAnimal().getAnimalId())
				.setBodyParameter("Lang",
						lang)
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e,
							JsonObject response) {
						if (progressDialog != null) {
			    			progressDialog.dismiss();
			    		}
						// A null response or a missing key throws inside this try, and the
						// exception is only printed.
						try {
							animalAudio = response.get("AnimalAudio").getAsString();
							if (animalAudio.length() > 0) {
								// The file name is the text after the last slash; a URL ending in
								// "/lion.mp3" gives "lion.mp3". The same name serves as the cached
								// file and the download destination.
								fileName = animalAudio.substring(
										animalAudio.lastIndexOf('/') + 1);		
								currFile = new File(getActivity().getExternalFilesDir(null), fileName);
								currPath = getActivity().getExternalFilesDir(null).getAbsolutePath();
								// Cached file: the animal sound is stopped, and narration is
								// prepared synchronously from the file and started.
								if (currFile.exists()) {
									if (mMediaPlayer.isPlaying()) {
										mMediaPlayer.pause();
										mMediaPlayer.reset();
										
									}
									
									if (!mMediaPlayerDesc.isPlaying()) {
										if (mMediaPlayerDesc.isPlaying()) {
							            	mMediaPlayerDesc.pause();
							            }
							            mMediaPlayerDesc.reset();
							            
							            // try-with-resources closes the stream after
							            // setDataSource. MediaPlayer allows closing the descriptor
							            // once that call returns.
							            try (FileInputStream is =new FileInputStream(currFile)) {
							            	mMediaPlayerDesc.setDataSource(is.getFD());
							                mMediaPlayerDesc.prepare();
							                mMediaPlayerDesc.start();
							            }catch(Exception e1){
							                e1.printStackTrace();
							            }  
									} else {
										mMediaController.show();
									}
								} else {
									if (progressDialog != null) {
						    			progressDialog.dismiss();
						    		}
						    		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
						    		progressDialog.setCancelable(false);
						    		progressDialog.setCanceledOnTouchOutside(false);
									// Not cached: the file is downloaded into the app's external
									// files directory under fileName, with the notification
									// hidden. That is where currFile points. Playback resumes in
									// downloadReceiver when the matching id completes.
									DownloadManager.Request request = new DownloadManager.Request(Uri.parse(animalAudio));
						    		request.setTitle(animalCollection.getAnimal().getName());
						    		request.setDescription(animalCollection.getAnimal().getDescription());
						    		request.setVisibleInDownloadsUi(false);
						    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						    			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
						    		}
						    		request.setDestinationInExternalFilesDir(getActivity(), null, fileName); 
						    		request.allowScanningByMediaScanner();
						    		System.out.println("CURRPATH " + currPath);
						    		downloadReference = downloadManager.enqueue(request);
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
						System.out.println("RESPONSE " + response);
						System.out.println("AnimalAudio " + animalAudio);
						System.out.println("fileName " + fileName);
					}
				});
			}
			break;
		case R.id.animalcollection_detail_soundimage:
			// Plays the animal sound on mMediaPlayer through Util.
			Util.playSoundAnimal(mMediaPlayer, animalCollection, getActivity(), "animal_collection");	
			break;
		case R.id.animalcollection_detail_wikipedia:
			gotoWikipedia(animalCollection.getAnimal().getWikipediaUrl());
			break;
		case R.id.animalcollection_detail_activities:
			Fragment informationFragment = new ZooInformationFragment(2);
			Util.addFragment(getFragmentManager(), informationFragment,
					informationFragment.getClass().getName());
			break;
		case R.id.animalcollection_detail_share:
			// Shows or hides the fun-fact share row on each tap.
			if (mShareRoot.getVisibility() == View.VISIBLE) {
				mShareRoot.setVisibility(View.GONE);
			} else {
				mShareRoot.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.animalcollection_detail_sharefunfact_fb:
			// Fun-fact share carries the current quote plus a closing string, with the animal name
			// and thumbnail as extras.
			mShareDescription = mFunfactsQuote
					+ getResources().getString(R.string.fb_status_part4);
			Intent facebookFunfacts = new Intent(getActivity(),
					ShareFacebookActivity.class);
			facebookFunfacts.putExtra("bundlefbname", mShareName);
			facebookFunfacts.putExtra("bundlefbquote", mShareDescription);
			facebookFunfacts.putExtra("bundlefbimage", mSharePicture);
			startActivity(facebookFunfacts);
			break;
		case R.id.animalcollection_detail_sharefunfact_twitter:
			mShareStatus = "";
			// Example: a 150-character fact becomes its first 96 characters plus "...", 99 in all;
			// a fact of 100 characters or fewer is kept whole. The link stored in preferences, or
			// a default store link, and the hashtag string are appended.
			if (mFunfactsQuote.length() > 100) {
				mShareStatus = mFunfactsQuote.substring(0, 96) + "...";
			} else {
				mShareStatus = mFunfactsQuote;
			}

			mShareStatus = mShareStatus
					+ ", "
					+ mSharedPreferences.getString("downloadlinkapp",
							"https://play.google.com/store")
					+ " "
					+ getResources()
							.getString(R.string.twitter_status_download_hastag);
			Intent twitterFunfact = new Intent(getActivity(),
					ShareTwitterActivity.class);
			twitterFunfact.putExtra("bundletwstatus", mShareStatus);
			startActivity(twitterFunfact);
			break;
		case R.id.animalcollection_detail_shareanimal_fb:
			// Animal share wraps the current fun fact and the animal name in fixed text parts; it
			// uses the same extras as the fun-fact share.
			mShareDescription = getResources().getString(
					R.string.fb_status_part1)
					+ " "
					+ mFunfactsQuote
					+ getResources().getString(R.string.fb_status_part2)
					+ " "
					+ mShareName
					+ " "
					+ getResources().getString(R.string.fb_status_part3)
					+ getResources().getString(R.string.fb_status_part4);
			Intent facebookAnimal = new Intent(getActivity(),
					ShareFacebookActivity.class);
			facebookAnimal.putExtra("bundlefbname", mShareName);
			facebookAnimal.putExtra("bundlefbquote", mShareDescription);
			facebookAnimal.putExtra("bundlefbimage", mSharePicture);
			startActivity(facebookAnimal);
			break;
		case R.id.animalcollection_detail_shareanimal_twitter:
			// The animal status uses the name rather than a fun fact, followed by the stored
			// download link and the hashtag.
			String status = getResources().getString(
					R.string.twitter_status_part1)
					+ " "
					+ animalCollection.getAnimal().getName()
					+ " "
					+ getResources().getString(R.string.twitter_status_part2)
					+ ", "
					+ mSharedPreferences.getString("downloadlinkapp",
							"https://play.google.com/store")
					+ " "
					+ getResources()
							.getString(R.string.twitter_status_download_hastag);

			Intent twitterAnimal = new Intent(getActivity(),
					ShareTwitterActivity.class);
			twitterAnimal.putExtra("bundletwstatus", status);
			startActivity(twitterAnimal);
			break;
		case R.id.animalcollection_detail_shareanimal:
			// Only the first two buttons toggle; the email button stays hidden in both states.
			if (isExpand) {
				mShareAnimalFb.setVisibility(View.GONE);
				mShareAnimalTwitter.setVisibility(View.GONE);
				mShareAnimalEmail.setVisibility(View.GONE);
				isExpand = false;
			} else {
				mShareAnimalFb.setVisibility(View.VISIBLE);
				mShareAnimalTwitter.setVisibility(View.VISIBLE);
				mShareAnimalEmail.setVisibility(View.GONE);
				isExpand = true;
			}
			break;
		case R.id.animalcollection_detail_donate:
	    	Fragment donate = new ChooseDonateFragment();
	    	Bundle bundle = new Bundle();
	    	// The donate fragment receives the animal object, not the collection, under the
	    	// "animalcollection" key.
	    	bundle.putSerializable("animalcollection", animalCollection.getAnimal());
	    	donate.setArguments(bundle);
			Util.addFragment(getFragmentManager(), donate, getClass().getName());
			break;
		default:
			break;
		}
	}	
	
	private void gotoWikipedia(String url) {
		if (url != null && !url.equals("")) {
			try {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(myIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens the zoom viewer at the tapped position. The gallery list is cast to Serializable, so
	 * it must be a serializable list implementation or the cast fails.
	 */
	@Override
	public void onClickItem(View thumbnail, String imageUrl, int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("gallery", (Serializable) animalCollection.getGallery());
		bundle.putString("animalid", animalCollection.getAnimal().getAnimalId());
		bundle.putInt("zoomposition", position);
		Intent intent = new Intent(getActivity(), ZoomGalleryAnimalCollectionActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.fade);
	}
	
	private void setVisibleGallery(int visibility) {
		mGalleryTitle.setVisibility(visibility);
		mGrid.setVisibility(visibility);
	}
	
	private void setVisibleFunfact(int visibility) {
		mFunfactTitle.setVisibility(visibility);
		mFrameFunfacts.setVisibility(visibility);
		mSwipeFunfacts.setVisibility(visibility);
	}
	
	private void setVisibleSound(int visibility) {
		mSound.setVisibility(visibility);
	}
	
	private void setVisibleAudio(int visibility) {
		mAudioPlay.setVisibility(visibility);
	}
	
	private void setVisibleActivities(int visibility) {
		mActivitiesTitle.setVisibility(visibility);
		mActivities.setVisibility(visibility);
	}
	
	/**
	 * The first value controls the learn-more title and link row; the second controls the
	 * separator and the other link row.
	 */
	private void setVisibleLearnMore(int visibilityWiki, int visibilityAnm) {
		mLearnMoreTitle.setVisibility(visibilityWiki);
		mWikipedia.setVisibility(visibilityWiki);
		mLineLearnMore.setVisibility(visibilityAnm);
		mAnimalPlanet.setVisibility(visibilityAnm);
	}

	/**
	 * Opens the photo upload screen for this animal's id.
	 */
	@Override
	public void onClickAdd() {
		Fragment uploadPhoto = new UploadPhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("animalid", animalCollection.getAnimal().getAnimalId());
		uploadPhoto.setArguments(bundle);
		Util.addFragment(getFragmentManager(), uploadPhoto,
				getClass().getName());
	}

	/**
	 * Pairs with the registration in onCreateView. unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(downloadReceiver);
	}

	/**
	 * Example: with heightCover 1646, a scroll to y 1700 shows the second bar, and a scroll back
	 * to y 1600 shows the first.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (y > heightCover) {
			mMenuBar1.setVisibility(View.GONE);
			mMenuBar2.setVisibility(View.VISIBLE);
		} else {
			mMenuBar1.setVisibility(View.VISIBLE);
			mMenuBar2.setVisibility(View.GONE);
		}
	}
	
  
    /**
     * Builds the map only once. getMap can return null while maps are unavailable; then nothing is
     * drawn and mGoogleMap stays null, so a later initData call tries again. The camera zooms to
     * level 15 on the first map row, and clear removes earlier markers.
     */
    private void setUpMap() {

        // Fixed corner at which the zoo image overlay is pinned.
        mZooCorner = new LatLng(-7.298368, 112.733907);        
        if (mGoogleMap == null) {
        	mGoogleMap = ((SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.animalcollection_detail_map)).getMap();
            if (mGoogleMap != null) {
            	LatLng locationZoom = new LatLng(mMaps.get(0).getLatitude(), mMaps.get(0).getLongitude());
            	mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            	mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationZoom, 15));
            	mGoogleMap.clear();
            	Marker marker = mGoogleMap.addMarker(new MarkerOptions()
            		.title(mMaps.get(0).getName())
            		.icon(BitmapDescriptorFactory.fromResource(resIdImage))
            		.visible(true)
            		.anchor(0.0f,1.0f)
            		.position(locationZoom));
            	// Only this first marker opens its info window; markers from setupMarkerZoo do
            	// not.
            	marker.showInfoWindow();
            	
        		mImageMap = BitmapDescriptorFactory.fromResource(R.drawable.zoomap);
        		mGoogleMap.setOnMapClickListener(this);
        		// The image is drawn with its bottom-left corner at mZooCorner and a width of 565
        		// metres, the width argument of GroundOverlayOptions.position.
        		mGroundOverlay = mGoogleMap.addGroundOverlay(new GroundOverlayOptions()
        			.image(mImageMap)
        			.anchor(0.0f,1.0f)
        			.position(mZooCorner, 565.0f));
        		setupMarkerZoo();
            }
        }
    }
    
	/**
	 * Adds a marker with the same icon, anchored at its bottom-left corner, for every map row,
	 * including row 0.
	 */
	private void setupMarkerZoo() {
		for (Map map : mMaps) {
			LatLng location = new LatLng(map.getLatitude(), map.getLongitude());
			mGoogleMap.addMarker(new MarkerOptions()
					.title(map.getName())
					.icon(BitmapDescriptorFactory.fromResource(resIdImage))
					.anchor(0.0f,1.0f)
					.position(location));
		}
	}

	/**
	 * Hands every map row to InteractiveMapFragment with an empty description, and with flags
	 * saying the caller is the animal detail and not activities.
	 */
	@Override
	public void onMapClick(LatLng latlong) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", (Serializable) mMaps);
    	bundle.putString("description", "");
    	bundle.putBoolean("fromactivities", false);
    	bundle.putBoolean("fromnimaldetail", true);

		Fragment fragment = new InteractiveMapFragment();
		fragment.setArguments(bundle);
		Util.addFragment(getFragmentManager(), fragment, fragment.getClass().getName());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Keeps the share text in step with the visible fact. The position indexes the same fun-fact
	 * list the pager adapter was built from.
	 */
	@Override
	public void onPageSelected(int position) {
		FunFacts funFacts = animalCollection.getFunFacts().get(position);
		mFunfactsQuote = funFacts.getFacts(); 
	}	
	
    /**
     * Clears inherited items so this screen shows no menu, then asks the activity to rebuild its
     * menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
    
    private void setDefaultCover() {
		// Language 1 gets the second default cover; 0 and any other value get the first.
		switch (mLanguage) {
		case 0:{
			mCover.setImageResource(R.drawable.default_ing);
			break;
		}
		case 1:{
			mCover.setImageResource(R.drawable.default_ind);
			break;
		}
		default:
			mCover.setImageResource(R.drawable.default_ing);
			break;
		}
    }
    
    /**
     * Clears the shown cover and starts a full new network round.
     */
    private void loadAgain() {
    	mCover.setImageBitmap(null);
		callAPI();
    }
	
	/**
	 * Interface callback that reuses the same retry as a cover tap.
	 */
	@Override
	public void callAPIAgain() {
		loadAgain();
	}

	/**
	 * Called by the controller's play button; it starts the narration player directly.
	 */
	@Override
	public void start() {
		mMediaPlayerDesc.start();		
	}

	@Override
	public void pause() {
		// Pauses only while narration is playing.
		if (mMediaPlayerDesc.isPlaying()) {
            mMediaPlayerDesc.pause();
        }			
	}

	@Override
	public int getDuration() {
		return mMediaPlayerDesc.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayerDesc.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayerDesc.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// the narration plays from a downloaded file, so all of it is buffered
		return 100;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	/**
	 * Seeking is reported as unsupported in both directions, to match the empty seekTo.
	 */
	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
	
	/**
	 * Receives every download-complete broadcast while the view exists. It dismisses the loading
	 * dialog on any broadcast, then acts only on the id stored in downloadReference. It plays
	 * currFile only when the download manager reports success, and closes the cursor for every
	 * matched id.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("MASUKKK");
			if (progressDialog != null) {
    			progressDialog.dismiss();
    		}
			 // Retrieve the id of the download
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			// Check if the downloaded file is one we're watching
			if (downloadReference == referenceId) {

			  // Create a query for download manager
			  DownloadManager mgr = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			  DownloadManager.Query query = new DownloadManager.Query();
			  query.setFilterById(referenceId);

			  // Query download manager
			  Cursor cur = mgr.query(query);

			  // Play the audio once the download has succeeded
			  int index = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
			  // moveToFirst returns false when the download has no row, so nothing plays in that
			  // case either.
			  if (cur.moveToFirst() && cur.getInt(index) == DownloadManager.STATUS_SUCCESSFUL) {
				  if (mMediaPlayer.isPlaying()) {
					  mMediaPlayer.pause();
					  mMediaPlayer.reset();
					  
				  }
				  
				  // Mirrors the cached-file branch in onClick: the animal sound stops, and
				  // narration is reset, prepared from the file and started unless it is already
				  // playing.
				  if (!mMediaPlayerDesc.isPlaying()) {
					  if (mMediaPlayerDesc.isPlaying()) {
						  mMediaPlayerDesc.pause();
					  }
					  mMediaPlayerDesc.reset();
			            
				      try (FileInputStream is =new FileInputStream(currFile)) {
				      	mMediaPlayerDesc.setDataSource(is.getFD());
				          mMediaPlayerDesc.prepare();
				          mMediaPlayerDesc.start();
				      }catch(Exception e1){
				          e1.printStackTrace();
				      }  
				  } else {
					  mMediaController.show();
				  }
			  }
			  cur.close();
			}
		}

	};

}
