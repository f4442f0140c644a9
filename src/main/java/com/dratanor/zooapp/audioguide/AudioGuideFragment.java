/*
 * Shows an audio guide screen with two grids of animal cards: every animal in the sound ID table,
 * and those within 50 metres of the device's latest location fix. Card data comes from the
 * database in the saved language. Tapping a card asks a web service for the animal's audio URL,
 * then either plays a copy already in the app's external files folder or downloads it there with
 * the system download manager and plays it when the completion broadcast arrives. The tap
 * callbacks and the broadcast receiver share the current file fields and the latest download ID,
 * so only the most recent request is played. Location updates, requested shortly after the view is
 * built, rebuild the nearby grid and post a notification naming up to three nearby animals.
 */
package com.dratanor.zooapp.audioguide;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Animal;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.utils.Constant;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the MediaController's playback control, forwarding each call to one MediaPlayer, and
 * as the listener for both GPS and network location updates.
 */
public class AudioGuideFragment extends Fragment implements MediaController.MediaPlayerControl, LocationListener 
{
	private SharedPreferences mSharedPreferences;
	/**
	 * Language index read from preferences: 1 selects the ...Ind database query and the "in"
	 * service code, while 0 and any other value use the ...Eng query and "en".
	 */
	private int mLanguage;
	/**
	 * Screen width in pixels, used to size thumbnails and as the row width limit in flowLayout.
	 */
	private int mMaxWidth;
	/**
	 * Side of each square thumbnail, derived from mMaxWidth in onCreateView.
	 */
	private int mWidthImage;
	
	private DBAdapter mDbAdapter;
	
	private MediaPlayer mMediaPlayerDesc;
	private MediaController mMediaController;
	private Handler mHandler = new Handler();
	
	private Handler mHandlerLoc;
	private LocationManager mLocationManager;
	/**
	 * mylocation is only logged, while myLocation is the fix that loadNearby measures distances
	 * from, so it must be set before loadNearby runs.
	 */
	private LatLng mylocation;
	private Location myLocation;
	
	LinearLayout LayoutAllGuide, LayoutNearbyGuide;
	/**
	 * Single loading dialog; each step that shows a new one first dismisses the one held here.
	 */
	private ProgressDialog progressDialog;
	
	private DownloadManager downloadManager;
	/**
	 * ID of the most recently enqueued download. Each enqueue overwrites it, and the receiver
	 * plays nothing for a completion with any other ID.
	 */
	private long downloadReference;
	LayoutInflater layoutInflater; 
	List<Animal> allAnimals = new ArrayList<Animal>();
	List<Animal> nearbyAnimals = new ArrayList<Animal>();
	
	/**
	 * These four fields are written by the latest tap callback and read by downloadReceiver: the
	 * clip URL, its file name, the local file a finished download is played from, and that file's
	 * folder.
	 */
	String animalAudio = "";
	String fileName = "";
	File currFile;
	String currPath = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Database, preferences and inflater are fetched first because loadAll and loadAllLayout
		// use them during this same call.
		mDbAdapter = DBAdapter.getInstance(getActivity());
		mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", Context.MODE_PRIVATE);
	    mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
		
		layoutInflater = LayoutInflater.from(getActivity());  
		
		mHandlerLoc = new Handler();
		
		downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE); 
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Paired with the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(downloadReceiver, filter);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		mMaxWidth = display.getWidth();
		
		// Two cards fit across the screen: a 1080-pixel display gives (1080 - 200) / 2 = 440, and
		// a 720-pixel one gives (720 - 100) / 2 = 310.
		if(mMaxWidth > 1000)
			mWidthImage = (mMaxWidth - 200) / 2;
		else
			mWidthImage = (mMaxWidth - 100) / 2;
		
		View rootView = inflater.inflate(R.layout.audioguide_layout, container, false);
		
		// initView must run before loadAll because it finds the grid containers that loadAll
		// fills.
		initView(rootView);
		loadAll();
		
		return rootView;
	}
	
	private void initView(View rootView) 
	{
		LayoutNearbyGuide = (LinearLayout) rootView.findViewById(R.id.LayoutNearbyGuide);
		LayoutAllGuide = (LinearLayout) rootView.findViewById(R.id.LayoutAllGuide);
		
		// One player serves every card; each new clip resets it before loading.
		mMediaPlayerDesc = new MediaPlayer();
		
		mMediaController = new MediaController(getActivity());
		mMediaController.setMediaPlayer(this);
		mMediaController.setAnchorView(rootView.findViewById(R.id.scrollView1));
		
		// Once prepared, playback starts through the main-thread handler and the controller is
		// shown for 15 seconds; the argument is in milliseconds.
		mMediaPlayerDesc.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						mMediaController.show(15000);
						mMediaPlayerDesc.start();
					}
				});
			}
		});
		
		// Location updates are requested 1.5 seconds after setup. onDestroy clears this handler,
		// so a registration still pending at that point is dropped.
		mHandlerLoc.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				registerLocationManager();
			}
		}, 1500);
	}
	
	/**
	 * Builds the full list in the order of Constant.ANIMAL_ID_SOUND, with one database lookup per
	 * ID in the current language. It attaches each thumbnail resource and then renders the grid.
	 */
	private void loadAll()
	{
		allAnimals.clear();
		 
		for(int i = 0; i < Constant.ANIMAL_ID_SOUND.length; i++)
		{
			Animal animal = null;
			
			switch(mLanguage)
			{
				case 0 :
						animal = mDbAdapter.selectAnimalWhereAnimalIDEng(Integer.toString(Constant.ANIMAL_ID_SOUND[i]));
						break;
						
				case 1 :
						animal = mDbAdapter.selectAnimalWhereAnimalIDInd(Integer.toString(Constant.ANIMAL_ID_SOUND[i]));
						break;
						
				default :
						animal = mDbAdapter.selectAnimalWhereAnimalIDEng(Integer.toString(Constant.ANIMAL_ID_SOUND[i]));
						break;
			}
			
			// Thumbnails are found by resource name, "thumb_" plus the animal ID; for example, ID
			// 12 gives thumb_12.
			String filenameThumb = "thumb_" + animal.getAnimalId();
			
			//MEMBUAT THUMBNAIL
			int resIdThumb = Util.getResId(mLanguage, filenameThumb, 1);
			
			//SET IMAGE
			animal.setThumbImage(resIdThumb);
			
			//ADD ITEM TO LIST
			allAnimals.add(animal);
		}
		
		//LOAD TO LAYOUT
		loadAllLayout();
	}
	
	/**
	 * Inflates one card per animal, sizes its image square, binds the nickname, the species name
	 * and a tap handler, and hands the cards to flowLayout to wrap into rows.
	 */
	private void loadAllLayout()
	{
		LayoutAllGuide.removeAllViews();
		
		List<View> views = new ArrayList<View>(); 
		
		for(int i = 0; i < allAnimals.size(); i++)
		{
			View v = layoutInflater.inflate(R.layout.animalcollection_grid_layout, null);
			
			ImageView image = (ImageView) v.findViewById(R.id.animalcollection_grid_image);
			TextView name = (TextView) v.findViewById(R.id.animalcollection_grid_name);
			TextView species = (TextView) v.findViewById(R.id.animalcollection_grid_species);
			
			image.getLayoutParams().width = mWidthImage;
			image.getLayoutParams().height = mWidthImage;
			
			final Animal model = allAnimals.get(i);
			
			String nickname = model.getNickName();
			name.setText(nickname);
			
			String speciesname = model.getName();
			species.setText(speciesname);
			
			// The thumbnail resource is given as both placeholder and error image, so the card
			// shows it however the load ends. If the call throws, a language-specific default
			// image is used instead.
			try
            {
				Ion.with(getActivity()).load("").withBitmap().placeholder(model.getThumbnail()).error(model.getThumbnail()).intoImageView(image); 
            }
			catch(Exception e)
			{
				switch(mLanguage)
				{
					case 0 : Ion.with(getActivity()).load("").withBitmap().placeholder(R.drawable.default_ing).error(R.drawable.default_ing).intoImageView(image); 
									 break;
					
					case 1 : Ion.with(getActivity()).load("").withBitmap().placeholder(R.drawable.default_ind).error(R.drawable.default_ind).intoImageView(image); 
									 break;
					
					default : Ion.with(getActivity()).load("").withBitmap().placeholder(R.drawable.default_ing).error(R.drawable.default_ing).intoImageView(image); 
										break;
				}
            }
			
			v.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The non-cancelable modal dialog keeps further taps from reaching the screen
					// until the service answers.
					if(progressDialog != null)
			    		progressDialog.dismiss();
			    	
			    	progressDialog = ProgressDialog.show(getActivity(),"",getString(R.string.loading));
			        progressDialog.setCancelable(false);
			        progressDialog.setCanceledOnTouchOutside(false);
			        
					String responsLang = "";
					
					switch(mLanguage)
					{
						case 0 : 
									responsLang = "en";
									break;
						
						case 1 : 
									responsLang = "in";
									break;
								
						default : 
									responsLang = "en";
									break;
					}
					
			        // POSTs the animal ID and language code. The callback receives a JSON object
			        // whose AnimalAudio field holds the clip URL.
			        Ion.with(getActivity())
					.load("http://audio-service.example/zoo/api/getAnimalAudio.php")
					.setBodyParameter("AnimalID", model.getAnimalId())
					.setBodyParameter("Lang", responsLang)
					.asJsonObject()
					.setCallback(new FutureCallback<JsonObject>() 
					{
					    @Override
					    public void onCompleted(Exception ex, JsonObject response) 
					    {
					        // If the request fails, response is null, the read below throws, and
					        // the catch logs it. The tap then ends with the dialog closed and
					        // nothing played; an empty AnimalAudio also plays nothing.
					        if(progressDialog != null)
					        	progressDialog.dismiss();
					        
					        try
				            {
					            animalAudio = response.get("AnimalAudio").getAsString();
					            
					            if(animalAudio.length() > 0)
					            {
					            	// The file name is the URL's last path segment, so
					            	// ".../audio/lion.mp3" gives "lion.mp3". A URL with no slash
					            	// is used whole, because lastIndexOf returns -1 and the
					            	// substring starts at 0.
					            	fileName = animalAudio.substring(animalAudio.lastIndexOf('/') + 1);
					            	
							    	// The clip is cached under the app's external files directory
							    	// with that name, which is where the download below writes it.
							    	// A later tap on the same animal therefore plays the local
							    	// copy without downloading.
							    	currFile = new File(getActivity().getExternalFilesDir(null), fileName);
							    	currPath = getActivity().getExternalFilesDir(null).getAbsolutePath();
							    	
							    	if(currFile.exists() == true)
							    	{
							    		if (mMediaPlayerDesc.isPlaying())
							    		{
							    			mMediaPlayerDesc.pause();
							  		   	}
							    		
							    		// reset returns the player to its idle state, where
							    		// MediaPlayer accepts a new data source; a player that
							    		// already holds a source rejects setDataSource.
							    		mMediaPlayerDesc.reset();
							    		
							    		if(!mMediaPlayerDesc.isPlaying())
							    		{
											// MediaPlayer lets the caller close the descriptor
											// once setDataSource returns, and try-with-resources
											// closes the stream after start.
											try (FileInputStream is = new FileInputStream(currFile)) {
												mMediaPlayerDesc.setDataSource(is.getFD());
								    			mMediaPlayerDesc.prepare();
								    			mMediaPlayerDesc.start();
											} catch (Exception e) {
												e.printStackTrace();
											}
							    		}
							    		else
							    			mMediaController.show();
							    	}
							    	else
							    	{
							    		// A second loading dialog covers the download, and
							    		// downloadReceiver dismisses it when a download completes.
							    		if(progressDialog != null)
									    	progressDialog.dismiss();
								    	
								    	progressDialog = ProgressDialog.show(getActivity(),"",getString(R.string.loading));
								        progressDialog.setCancelable(false);
								        progressDialog.setCanceledOnTouchOutside(false);
							    		
							    		// The download is hidden from the Downloads app and, on
							    		// API 11 and later, posts no notification, so the loading
							    		// dialog is its only visible sign.
							    		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(animalAudio));
										request.setTitle(model.getName());
										request.setDescription(model.getDescription());
										request.setVisibleInDownloadsUi(false);
									
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
											request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
									
										// This writes to the same directory and file name as
										// currFile, so the receiver plays the file from the place
										// the exists check looks.
										request.setDestinationInExternalFilesDir(getActivity(), null, fileName);
										request.allowScanningByMediaScanner();
									
										System.out.println("CURRPATH " + currPath);
										
										// Storing the new ID makes downloadReceiver skip playback
										// for any earlier download still in flight.
										downloadReference = downloadManager.enqueue(request);
							    	}
					            }
				            }
				            catch(Exception e)
				            {
				                e.printStackTrace();
				            }
					      
					        System.out.println("RESPONSE " + response);
							System.out.println("AnimalAudio " + animalAudio);
							System.out.println("fileName " + fileName);
					    }
					});
				}
			});
			
			views.add(v);
		}
		
        flowLayout(LayoutAllGuide, views);
	}
	
	/**
	 * Rebuilds the nearby list from scratch on each location fix, looking up every sound animal
	 * again. An animal counts as nearby when any of its mapped positions lies within 50 metres of
	 * myLocation.
	 */
	private void loadNearby()
	{
		nearbyAnimals.clear();
		
		for(int i = 0; i < Constant.ANIMAL_ID_SOUND.length; i++)
		{
			Animal animal = null;
			
			switch(mLanguage)
			{
				case 0 :
						animal = mDbAdapter.selectAnimalWhereAnimalIDEng(Integer.toString(Constant.ANIMAL_ID_SOUND[i]));
						break;
						
				case 1 :
						animal = mDbAdapter.selectAnimalWhereAnimalIDInd(Integer.toString(Constant.ANIMAL_ID_SOUND[i]));
						break;
						
				default :
						animal = mDbAdapter.selectAnimalWhereAnimalIDEng(Integer.toString(Constant.ANIMAL_ID_SOUND[i]));
						break;
			}
			
			String filenameThumb = "thumb_" + animal.getAnimalId();
			
			//MEMBUAT THUMBNAIL
			int resIdThumb = Util.getResId(mLanguage, filenameThumb, 1);
			
			//SET IMAGE
			animal.setThumbImage(resIdThumb);
			
			Boolean nearby = false;
			
			List<Map> maps = new ArrayList<Map>();
			// An animal may have several map positions; one in range is enough, and the loop stops
			// at the first match.
			maps = mDbAdapter.selectMap(animal.getAnimalId(), "");
			
			for(Map map : maps)
			{
				LatLng location = new LatLng(map.getLatitude(), map.getLongitude());
			
				Location locationAnimal = new Location("Animal");
	            locationAnimal.setLatitude(location.latitude);
	            locationAnimal.setLongitude(location.longitude);
				
	            // distanceTo returns metres, so the test below is a 50-metre radius. A position
	            // 42.5 m away counts, and one 50.1 m away does not.
	            float distance = myLocation.distanceTo(locationAnimal);
	            
	            System.out.println("DISTANCE " + distance);
	            System.out.println("NAME " + animal.getName());
	            
				if(distance <= 50)
				{
					nearby = true;
					break;
				}
			}
			
			if(nearby)
			{
				//ADD ITEM TO LIST
				nearbyAnimals.add(animal);
			}
		}
		
		String currNotifAnimal = "";
		
		// Caps the notification at three names. With five nearby animals A to E the text becomes
		// "A, B, C"; with one it is just "A" with no comma.
		int maxItem = 3;
		
		if(nearbyAnimals.size() < maxItem)
			maxItem = nearbyAnimals.size();
		
		// Comma-separated names of up to three nearby animals
		for(int i = 0; i < maxItem; i++)
		{
			Animal model = nearbyAnimals.get(i);
			
			currNotifAnimal += model.getName();
			
			if(i < (maxItem - 1))
				currNotifAnimal += ", ";
		}
		
		// With no nearby animals no notification is posted, but the nearby grid is still cleared
		// and rebuilt empty.
		if(maxItem > 0)
			showNotification(getString(R.string.app_name), getString(R.string.you_are_now_near) + " " + currNotifAnimal);
		
		//LOAD TO LAYOUT
		loadNearbyLayout();
	}
	
	/**
	 * Same card building and tap handling as loadAllLayout, applied to nearbyAnimals. A change to
	 * one usually needs the same change in the other.
	 */
	private void loadNearbyLayout()
	{
		LayoutNearbyGuide.removeAllViews();
		
		List<View> views = new ArrayList<View>(); 
		
		for(int i = 0; i < nearbyAnimals.size(); i++)
		{
			View v = layoutInflater.inflate(R.layout.animalcollection_grid_layout, null);
			
			ImageView image = (ImageView) v.findViewById(R.id.animalcollection_grid_image);
			TextView name = (TextView) v.findViewById(R.id.animalcollection_grid_name);
			TextView species = (TextView) v.findViewById(R.id.animalcollection_grid_species);
			
			image.getLayoutParams().width = mWidthImage;
			image.getLayoutParams().height = mWidthImage;
			
			final Animal model = nearbyAnimals.get(i);
			
			String nickname = model.getNickName();
			name.setText(nickname);
			
			String speciesname = model.getName();
			species.setText(speciesname);
			
			try
            {
				Ion.with(getActivity()).load("").withBitmap().placeholder(model.getThumbnail()).error(model.getThumbnail()).intoImageView(image); 
            }
			catch(Exception e)
			{
				switch(mLanguage)
				{
					case 0 : Ion.with(getActivity()).load("").withBitmap().placeholder(R.drawable.default_ing).error(R.drawable.default_ing).intoImageView(image); 
									 break;
					
					case 1 : Ion.with(getActivity()).load("").withBitmap().placeholder(R.drawable.default_ind).error(R.drawable.default_ind).intoImageView(image); 
									 break;
					
					default : Ion.with(getActivity()).load("").withBitmap().placeholder(R.drawable.default_ing).error(R.drawable.default_ing).intoImageView(image); 
										break;
				}
            }
			
			v.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if(progressDialog != null)
			    		progressDialog.dismiss();
			    	
			    	progressDialog = ProgressDialog.show(getActivity(),"",getString(R.string.loading));
			        progressDialog.setCancelable(false);
			        progressDialog.setCanceledOnTouchOutside(false);
			        
					String responsLang = "";
					
					switch(mLanguage)
					{
						case 0 : 
									responsLang = "en";
									break;
						
						case 1 : 
									responsLang = "in";
									break;
								
						default : 
									responsLang = "en";
									break;
					}
					
			        Ion.with(getActivity())
					.load("http://audio-service.example/zoo/api/getAnimalAudio.php")
					.setBodyParameter("AnimalID", model.getAnimalId())
					.setBodyParameter("Lang", responsLang)
					.asJsonObject()
					.setCallback(new FutureCallback<JsonObject>() 
					{
					    @Override
					    public void onCompleted(Exception ex, JsonObject response) 
					    {
					        if(progressDialog != null)
					        	progressDialog.dismiss();
					        
					        try
				            {
					            animalAudio = response.get("AnimalAudio").getAsString();
					            
					            if(animalAudio.length() > 0)
					            {
					            	fileName = animalAudio.substring(animalAudio.lastIndexOf('/') + 1);
					            	
							    	currFile = new File(getActivity().getExternalFilesDir(null), fileName);
							    	currPath = getActivity().getExternalFilesDir(null).getAbsolutePath();
							    	
							    	// Same cache-or-download choice as in the full grid; both
							    	// grids share the player, the dialog and the download fields.
							    	if(currFile.exists() == true)
							    	{
							    		if (mMediaPlayerDesc.isPlaying())
							    		{
							    			mMediaPlayerDesc.pause();
							  		   	}
							    		
							    		mMediaPlayerDesc.reset();
							    		
							    		if(!mMediaPlayerDesc.isPlaying())
							    		{
											try (FileInputStream is = new FileInputStream(currFile)) {
												mMediaPlayerDesc.setDataSource(is.getFD());
								    			mMediaPlayerDesc.prepare();
								    			mMediaPlayerDesc.start();
											} catch (Exception e) {
												e.printStackTrace();
											}
							    		}
							    		else
							    			mMediaController.show();
							    	}
							    	else
							    	{
							    		if(progressDialog != null)
									    	progressDialog.dismiss();
								    	
								    	progressDialog = ProgressDialog.show(getActivity(),"",getString(R.string.loading));
								        progressDialog.setCancelable(false);
								        progressDialog.setCanceledOnTouchOutside(false);
							    		
							    		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(animalAudio));
										request.setTitle(model.getName());
										request.setDescription(model.getDescription());
										request.setVisibleInDownloadsUi(false);
									
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
											request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
									
										request.setDestinationInExternalFilesDir(getActivity(), null, fileName);
										request.allowScanningByMediaScanner();
									
										System.out.println("CURRPATH " + currPath);
										
										downloadReference = downloadManager.enqueue(request);
							    	}
					            }
				            }
				            catch(Exception e)
				            {
				                e.printStackTrace();
				            }
					      
					        System.out.println("RESPONSE " + response);
							System.out.println("AnimalAudio " + animalAudio);
							System.out.println("fileName " + fileName);
					    }
					});
				}
			});
			
			views.add(v);
		}
		
        flowLayout(LayoutNearbyGuide, views);
	}
	
	/**
	 * Wraps cards into centred horizontal rows, starting a new row once the running width of the
	 * cards reaches the screen width.
	 */
	private void flowLayout(LinearLayout flowedLayout, List<View> mList)
	{
		flowedLayout.removeAllViews();
		
		int margin = 10;
		int mCurrentWidth = 0;
		
		LinearLayout rowLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                          LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayout.setLayoutParams(params);
        rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        for(int i = 0; i < mList.size(); i++)
        {
        	// Each card goes into its own wrapper, so the 10-pixel margins become part of the
        	// wrapper's measured size.
        	LinearLayout LL = new LinearLayout(getActivity());
        	LL.setOrientation(LinearLayout.HORIZONTAL);
        	LL.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        	LL.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

	        View view = mList.get(i);
	        // Measuring without constraints gives the card's natural width, set mostly by the
	        // fixed thumbnail size.
	        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                view.getMeasuredWidth(),
	                ViewGroup.LayoutParams.WRAP_CONTENT);
	
	        lp.setMargins(margin, margin, margin, margin);
	        LL.addView(view, lp);
	        LL.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        
	        // With mMaxWidth 720 and 340-pixel cards, the first card brings the total to 340 and
	        // the second to 680, and both stay in the row. The third brings it to 1020, so the row
	        // is closed, that card opens the next row, and the count restarts at 360: its wrapper
	        // width with both margins.
	        mCurrentWidth += view.getMeasuredWidth();
	        
	        // Start a new row once the screen width is reached
	        if(mCurrentWidth >= mMaxWidth)
		    {
		    	// The filled row is attached before the crossing card is placed, so that card
		    	// always begins the new row.
		    	flowedLayout.addView(rowLayout);
		    	rowLayout = new LinearLayout(getActivity());
		    	rowLayout.setLayoutParams(params);
		    	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		    	rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	
		    	LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LL.getMeasuredWidth(),
		                    LL.getMeasuredHeight());
		    	rowLayout.addView(LL, lp2);
		    	
		    	mCurrentWidth = 0;
		    	mCurrentWidth += LL.getMeasuredWidth();
		    }
		    else
		    {
		        rowLayout.addView(LL);
		    }
        }
        
        // The last row is attached after the loop; with an empty list this adds one empty row.
        flowedLayout.addView(rowLayout);
	}
	
	/**
	 * Asks the user to enable GPS. Yes opens the system location settings and No only closes the
	 * dialog; location updates are requested either way.
	 */
	private void showMessage()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.confirmation_gps)).setCancelable(false)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(DialogInterface dialog,int id) 
		    {
		    	Intent in = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		        startActivity(in);
		    }
		})
		.setNegativeButton("No",new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int id) 
		    {
		        dialog.cancel();
		    }
		});
			
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onResume() 
	{       
	    super.onResume();
	    
	    mHandlerLoc.removeCallbacks(null);
	}
	
	@Override 
	public void onDestroy() 
	{
	    // Stops and releases the player, drops any pending location registration, and detaches the
	    // download receiver and the location listener.
	    super.onDestroy();
	    
	    if(mMediaPlayerDesc != null)
	    {
		    if(mMediaPlayerDesc.isPlaying())
		    	mMediaPlayerDesc.stop();
		    mMediaPlayerDesc.release();
	    }
	    
	    mHandlerLoc.removeCallbacksAndMessages(null);
	    getActivity().unregisterReceiver(downloadReceiver);
	    if(mLocationManager != null)
	    	mLocationManager.removeUpdates(this);
	} 
	
	/**
	 * Plays the clip once the most recent download finishes successfully.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Every completion broadcast closes the loading dialog, even one for an earlier
			// download.
			if(progressDialog != null)
	        	progressDialog.dismiss();
			
			// A missing extra yields -1.
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if(downloadReference == referenceId)
			{
				DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(referenceId);
				// Failed downloads also send a completion broadcast, so only STATUS_SUCCESSFUL
				// leads to playback.
				Cursor cur = mgr.query(query);
				int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (cur.moveToFirst()) 
				{
					int status = cur.getInt(columnIndex);

					if (status == DownloadManager.STATUS_SUCCESSFUL) 
					{
						if (mMediaPlayerDesc.isPlaying())
			    		{
			    			mMediaPlayerDesc.pause();
			  		   	}
			    		
			    		mMediaPlayerDesc.reset();
			    		
			    		if(!mMediaPlayerDesc.isPlaying())
			    		{
							// currFile points at the file named by the latest tap's callback,
							// which is this download's destination.
							try (FileInputStream is = new FileInputStream(currFile))
							{
								
								mMediaPlayerDesc.setDataSource(is.getFD());
				    			mMediaPlayerDesc.prepare();
				    			mMediaPlayerDesc.start();
				    			
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
			    		}
			    		else
			    			mMediaController.show();
					}
				}
				
				cur.close();
			}
		}
	};
	
	/**
	 * MediaController calls these methods from its play/pause button and progress display, and
	 * each one forwards to the single player.
	 */
	@Override
	public void start() {
		mMediaPlayerDesc.start();
	}

	@Override
	public void pause() {
		if (mMediaPlayerDesc.isPlaying()){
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
	
	/**
	 * Does nothing; both seek capability methods below report false.
	 */
	@Override
	public void seekTo(int pos) {
	}
	
	@Override
	public boolean isPlaying() {
		return mMediaPlayerDesc.isPlaying();
	}
	
	@Override
	public int getBufferPercentage() {
		// Reports playback progress rather than buffering: 30000 ms into a 120000 ms clip gives
		// 30000 * 100 / 120000 = 25.
		int percentage = (mMediaPlayerDesc.getCurrentPosition() * 100) / mMediaPlayerDesc.getDuration();
		return percentage;
	}
	@Override
	public boolean canPause() {
		return true;
	}
	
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
	 * Every fix from either provider replaces myLocation and rebuilds the nearby grid and
	 * notification. Any exception from that rebuild is caught and logged, so the listener keeps
	 * receiving fixes.
	 */
	@Override
	public void onLocationChanged(Location location) 
	{
		mylocation = new LatLng(location.getLatitude(), location.getLongitude());
       	
        myLocation = location;
        System.out.println("getLatitude " + mylocation.latitude);
    	System.out.println("getLongitude " + mylocation.longitude);
    	
    	try
    	{
    		loadNearby();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * Provider changes need no handling; the GPS prompt appears only during registration.
	 */
	@Override
	public void onProviderDisabled(String provider) 
	{
	}

	@Override
	public void onProviderEnabled(String provider) 
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
	}
	
	/**
	 * Requests updates from the GPS and network providers with no minimum time and a 1-metre
	 * minimum distance, so fixes from either provider drive the nearby list. A disabled GPS only
	 * brings up the settings prompt, and any exception, such as a SecurityException when location
	 * permission is missing, is caught and logged.
	 */
	private void registerLocationManager()
    {
    	try
        {
    		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                     
    		boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
             
    		if(!enabled)
    			showMessage();
    		
    		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, this); 
    		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, this);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
	
	/**
	 * Posts the notification, or replaces it since the ID is fixed. Tapping it opens ZooActivity
	 * with the openaudioguide extra set, through a back stack built from that activity's declared
	 * parents.
	 */
	private void showNotification(String name, String description)
	{
		// Sets an ID for the notification, so it can be updated
		int notifyID = 222;
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity());
		mBuilder.setSmallIcon(R.drawable.zoonotif);
		mBuilder.setContentTitle(name);
		mBuilder.setContentText(description);
		mBuilder.setAutoCancel(true);
		
		// Creates an Intent for the Activity
		Intent resultIntent = new Intent(getActivity(), ZooActivity.class);
		resultIntent.putExtra("openaudioguide", true);
		
		// The stack builder object will contain an artificial back stack for the started Activity.
		// This ensures that navigating backward from the Activity leads out of your application to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
		
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(ZooActivity.class);
		
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so request
		// code 0 can be reused on every call.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Builds the notification and issues it.
		mNotificationManager.notify(notifyID, mBuilder.build());
		
	}
}
