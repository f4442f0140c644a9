/*
 * Shows the finished framed photo and offers three follow-ups: sharing it on Facebook, tweeting
 * it, or starting a new photo. The image is found from a file name stored in shared preferences,
 * decoded at reduced size and rotated to its orientation before display. Tweets are composed and
 * sent on a background thread, either directly when a Twitter account is stored or through an
 * OAuth activity that receives the message and the file path. A Facebook session is restored or
 * created when the view is built, and its status callback drives a deferred feed post that asks
 * for publish permissions first and retries on failure.
 */
package com.dratanor.zooapp.photobooth.mobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.photobooth.twitter.OAuthAccessTokenActivity;
import com.dratanor.zooapp.ui.ShareFacebookActivity;
import com.dratanor.zooapp.ui.ZooActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FrameDone extends Fragment {

    private SharedPreferences prefs; 
    RelativeLayout LayoutShareFB,LayoutShareTwitter, LayoutCreateNew;
	ImageView imgPhoto;
	private ProgressDialog progressDialog;
	TextView txtDescDone;
	File tempFile;
	Bitmap photo,imageBitmap;
	String photoUrl = "";
	private Uri mImageCaptureUri;

	private static final boolean isRescaleImage = true;
	private static final int RESCALE_IMAGE_FACTOR = 2;
	/**
	 * Target box for the preview decode; the sample size is picked so the decoded image comes out
	 * at roughly 600 by 600 or a little larger.
	 */
	private static final int IMAGE_WIDTH = 600;
	private static final int IMAGE_HEIGHT = 600;
	String twitterId, twitterName;
	GraphUser currFbUser;
	boolean isJoinContest = false;
	String facebookId, facebookName;
	private SharedPreferences mSharedPreferences;
	/**
	 * True while the contest message dialog should appear on the next Twitter tap; the dialog's OK
	 * button clears it and starting a tweet thread sets it back.
	 */
	boolean isPromptShare = true;
	/**
	 * Text the user confirmed in the contest dialog; it replaces the default contest message when
	 * it is not empty.
	 */
	String tweetShareMessage = "";
	String facebookToken="";
	boolean isFbLogin = false;
	/**
	 * Marks a pending feed post, so the next session callback that loads a user posts instead of
	 * only refreshing the user data.
	 */
	boolean isTriggerClick = false;
	/**
	 * Post fields kept for postFeedToFacebook and reused by each of its retries.
	 */
	Bundle fbBundle;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.activity_frame_done, container, false);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", Context.MODE_PRIVATE);
        
        // The fragment needs an arguments bundle; a missing "isJoinContest" key gives the normal,
        // non-contest screen.
        isJoinContest = getArguments().getBoolean("isJoinContest", false);

        // A session is built only when none is active: it is restored from saved state, else
        // created new, and opened for read at once only when a stored token was loaded.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                // statusCallback is already set here even though it is declared further down,
                // because field initializers run when the fragment is constructed.
                session = Session.restoreSession(getActivity(), null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(getActivity());
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setPermissions(Consts.PERMISSIONS).setCallback(statusCallback));
            }
        }

		photoUrl = MainFunction.getSharePref(getActivity(), "photo_url");
		// The output image is on external storage when it is mounted and in the app cache
		// otherwise; in both cases its name comes from the "output_image" preference, and this URI
		// later feeds the preview and the tweet.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File f = new File(Environment.getExternalStorageDirectory(), File.separator + MainFunction.getSharePref(getActivity(), "output_image"));
        	mImageCaptureUri = Uri.fromFile(f);
        }else{
        	File f = new File(getActivity().getCacheDir(), File.separator + MainFunction.getSharePref(getActivity(), "output_image"));
        	mImageCaptureUri = Uri.fromFile(f);
        }

		LayoutShareFB=(RelativeLayout) mView.findViewById(R.id.LayoutShareFB);
		LayoutShareTwitter=(RelativeLayout) mView.findViewById(R.id.LayoutShareTwitter);
		LayoutCreateNew=(RelativeLayout) mView.findViewById(R.id.LayoutCreateNew);
		
		imgPhoto = (ImageView) mView.findViewById(R.id.imgPhoto);
		txtDescDone = (TextView) mView.findViewById(R.id.txtDescDone);
		
		// Contest mode swaps the caption for the hashtag text and hides the Facebook option,
		// leaving Twitter and create-new.
		if (isJoinContest) {
			txtDescDone.setText(getString(R.string.photo_contest_hashtag_desc));
			LayoutShareFB.setVisibility(View.GONE);
		} else {
			txtDescDone.setText(getString(R.string.title_desc_done));
			LayoutShareFB.setVisibility(View.VISIBLE);
		}
		
		// Hands the share to ShareFacebookActivity with only the title, the description and the
		// photo URL from the "photo_url" preference as extras.
		LayoutShareFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fbName="Taman Satwa Kita";
				String fbLink="";
				String fbPicture=photoUrl;
				String fbCaption="";
				String fbDescription= getResources().getString(R.string.fb_description_photobooth);
				String fbMessage="Di aplikasinya Taman Satwa Kita ini, bisa foto pake frame2 keren :D!";	
				Bundle fbBundle = new Bundle();
				fbBundle.putString("fbMessage", fbMessage);
				fbBundle.putString("fbName", fbName);
				fbBundle.putString("fbLink", fbLink);
				fbBundle.putString("fbPicture", fbPicture);
				fbBundle.putString("fbCaption", fbCaption);
				fbBundle.putString("fbDescription", fbDescription);
				
				Bundle bundle = new Bundle();
				bundle.putString("bundlefbname", fbName);
				bundle.putString("bundlefbquote", fbDescription);
				bundle.putString("bundlefbimage", fbPicture);
				Intent intent = new Intent(getActivity(), ShareFacebookActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		

		LayoutShareTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In contest mode the first tap opens an editable message dialog; its OK button
				// stores the text, clears isPromptShare and clicks this button again, so the else
				// branch sends the tweet.
				if (isJoinContest && isPromptShare) {
				LayoutInflater li = LayoutInflater.from(getActivity());
				View promptsView = li.inflate(R.layout.dialog_prompt_share, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

				alertDialogBuilder.setView(promptsView);

				final EditText userInput = (EditText) promptsView.findViewById(R.id.etMessage);
				userInput.setText(getString(R.string.photo_contest_twitter_share, "", mSharedPreferences.getString("downloadlinkapp", "https://play.google.com/store")));
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								isPromptShare = false;
								tweetShareMessage = userInput.getText().toString();
								dialog.cancel();
								LayoutShareTwitter.performClick();
							}
						})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();

				} else {
				// Dismisses any earlier progress dialog before a new one is shown.
				MainFunction.dismissProgressDialog(progressDialog);
				progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.connecting));
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				// The account lookup and sending run off the UI thread; only the success toast is
				// posted back through runOnUiThread.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
				// A positive id means a Twitter account is already stored; otherwise twitterId is
				// emptied, which sends the flow to the OAuth activity below.
				int currTwitterId = MainFunction.getTwitterId(getActivity(), prefs,true);
				if(currTwitterId > 0){
					twitterId = Integer.toString(currTwitterId);
				}else{
					twitterId = "";
				}
			
				
				String tweetMessage = "keren nih fotonya pakai Frame dari Taman Satwa Kita! aplikasinya juga bisa di download gratis! " + mSharedPreferences.getString("downloadlinkapp", "https://play.google.com/store");
				// Contest tweets use the dialog text when one was entered, else the contest
				// template with the download link.
				if (isJoinContest) {
					if (tweetShareMessage.length() > 0) {
						tweetMessage = tweetShareMessage;
					} else {
						tweetMessage = getString(R.string.photo_contest_twitter_share, "" , mSharedPreferences.getString("downloadlinkapp", "https://play.google.com/store"));
					}
				}
				
				// Long messages are cut so the result is 120 characters: with a 30-character link,
				// lenMessage is 117 - 30 = 87, and 87 characters plus "..." plus the link gives 87
				// + 3 + 30 = 120.
				if (tweetMessage.length() >= 120){
					String downloadLink = mSharedPreferences.getString("downloadlinkapp", "https://play.google.com/store");
					int lenMessage = 117 - (downloadLink.length());
					tweetMessage = tweetMessage.substring(0, lenMessage) + "..." + downloadLink;
				}
				
				// Without a stored account, OAuthAccessTokenActivity gets the message and the
				// absolute image path so it can post after login; otherwise the tweet with its
				// image is sent directly from this thread.
				if(twitterId.equals("")){		        		

					Intent intent1 = new Intent(getActivity(), OAuthAccessTokenActivity.class);
	        		intent1.putExtra("isTweetWithImage", true);
	        		intent1.putExtra("tweetMessage",tweetMessage);
	        		intent1.putExtra("photoFile", new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri)).getAbsolutePath());		        		
	        		startActivity(intent1);

				}else{	
					MainFunction.sendTweetWithImage(prefs, tweetMessage, new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri)), getActivity());
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(),getString(R.string.twitter_succes_share),Toast.LENGTH_SHORT).show();			
						}
					});
				}


				MainFunction.dismissProgressDialog(progressDialog);
					}
				});
				thread.start();
				// Set back right after the thread starts, so the next contest tap shows the dialog
				// again.
				isPromptShare = true;
				}
			}
				
		});
		
		// Asks the host activity to show the image chooser; the host must be a ZooActivity or the
		// cast throws.
		LayoutCreateNew.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				((ZooActivity) getActivity()).loadPage("choose_image", "", false);
				
			}
		});
		
		// The preview is decoded synchronously before the view is returned; if decoding fails,
		// photo stays null and the ImageView is left empty.
		tempFile = new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri));
		getFromTempImage();
		imgPhoto.setImageBitmap(photo);
		
		return mView;
	
	
	}
	
	/**
	 * Decodes tempFile into photo in two passes: a bounds-only pass reads the size, then a
	 * subsampled pass loads the pixels, with a fallback loader and an orientation fix.
	 */
	private void getFromTempImage(){
        try {
        	
            BitmapFactory.Options boundOptions = new BitmapFactory.Options();
            boundOptions.inJustDecodeBounds = true;
            imageBitmap = null;
            
            FileInputStream in = new FileInputStream(tempFile);
            BitmapFactory.decodeStream(in, null, boundOptions);
            in.close();
            
            int width = boundOptions.outWidth;
            int height = boundOptions.outHeight;
            
            int ratio = width / height;
            
            int orientation = -1;
            
            try {
				// -1 means the orientation is unknown; it stays -1 if reading fails, and then no
				// rotation is applied.
				orientation = BitmapUtils.resolveBitmapOrientation(tempFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
            
            int measuredImageWidth = 0;
            int measuredImageHeight = 0;
            
            if (measuredImageWidth <= 0) measuredImageWidth = IMAGE_WIDTH;
            if (measuredImageHeight <= 0) measuredImageHeight = IMAGE_HEIGHT;
            // For a 2400 by 1800 photo the sample size is max(2400/600, 1800/600) = max(4, 3) = 4,
            // so it decodes at about 600 by 450; images smaller than 600 give 0, which
            // BitmapFactory treats as 1.
            int classicSampleSize = Math.max(width / measuredImageWidth, height / measuredImageHeight);
            
            boundOptions = new BitmapFactory.Options();
            boundOptions.inSampleSize = classicSampleSize;
            boundOptions.inDither = false;
            boundOptions.inPurgeable = true;
            boundOptions.inInputShareable = true;
            boundOptions.inScaled = false;
            
            in = new FileInputStream(tempFile);
            imageBitmap = BitmapFactory.decodeStream(in, null, boundOptions); 
            in.close();
            
            photo = imageBitmap;
            
            // Falls back to BitmapUtils.loadPhotoBitmap when the subsampled decode returns null.
            if (photo == null) photo = BitmapUtils.loadPhotoBitmap(tempFile.getAbsolutePath());
            if (photo != null && orientation > -1) photo = BitmapUtils.applyOrientation(photo, orientation);
            
            
            if(imageBitmap.isRecycled()){
                imageBitmap.recycle();
            }

            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }   
}



	/**
	 * Passes results from the Facebook login and permission screens to the session made active in
	 * onCreateView, so it can finish opening.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Session session = Session.getActiveSession();
		session.onActivityResult(getActivity(), requestCode, resultCode, data);
			    
	}
	
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	/**
	 *Fb Auth
	 */
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Saving the session lets onCreateView restore the same one after the fragment is
	    // recreated.
	    super.onSaveInstanceState(outState);
	    Session session = Session.getActiveSession();
	    Session.saveSession(session, outState);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // The status callback is registered only while the fragment is started, so session changes
	    // while it is stopped never reach updateView.
	    Session.getActiveSession().addCallback(statusCallback);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    Session.getActiveSession().removeCallback(statusCallback);
	}
	
	/**
	 * Every session state change, failures included, leads to updateView; the exception argument
	 * is ignored.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        updateView();
	    }
	}
	

	/**
	 * Does nothing unless the session is open; otherwise it loads the current user and, if a post
	 * is pending, clears isTriggerClick and starts the feed post, while a null user just drops the
	 * pending post.
	 */
	private void updateView() {
	    Session session = Session.getActiveSession();
	    if (session.isOpened()) {
	        Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {	            
	            @Override
	            public void onCompleted(GraphUser user, Response response) {	            	
	            	if (user != null) {
	            		Session session = Session.getActiveSession();		
	            		currFbUser = user;	              
	            		facebookId = currFbUser.getId();
	            		facebookToken = session.getAccessToken();
	            		if (Consts.IS_DEBUG) {
	            			System.out.println("facebookId " + facebookId);
		            		System.out.println("isTriggerClick " + isTriggerClick);	            			
	            		}
	            		if(isTriggerClick){
		            		isFbLogin = true;
		            		isTriggerClick = false;
		            		postFeedToFacebook(session);
		            	}	            			
	            	}
	            		
	            	else
	            		isTriggerClick = false;
	            }
	        });
	    }
	    
		
	}
	/**
	 * Starting point for a feed post: it stores a copy of the fields, marks the post as pending
	 * and opens the session, through openForRead when it is neither opened nor closed, else
	 * through MainFunction.openActiveSession; the post itself then runs from the status callback.
	 */
	private void postToFacebookSDK(Bundle bundle){
		fbBundle = new Bundle(bundle);
		isTriggerClick = true;
		Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {	        		
				session.openForRead(new Session.OpenRequest(this).setPermissions(Consts.PERMISSIONS).setCallback(statusCallback));
		} else {  
			MainFunction.openActiveSession(getActivity(), true, statusCallback, Consts.PERMISSIONS);
		}  	
	}			
	
	private boolean pendingPublishReauthorization = false;
	
	/**
	 * Retry limit for failed feed posts; currRetry counts attempts since the last success.
	 */
	int maxRetryPost = 3;
	int currRetry = 0;
	
	private void postFeedToFacebook(Session session) {

		final Session sessionTemp = Session.getActiveSession();
        List<String> permissions = sessionTemp.getPermissions();
        // Without every publish permission, it asks for them and keeps isTriggerClick set, so the
        // callback after the grant calls this method again and posts.
        if (!MainFunction.isSubsetOf(Consts.PERMISSIONS_PUBLISH, permissions)) {
			pendingPublishReauthorization = true;
			try {
				 final Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(FrameDone.this,Consts.PERMISSIONS_PUBLISH);						
					sessionTemp.requestNewPublishPermissions(newPermissionsRequest);
				 MainFunction.dismissProgressDialog(progressDialog);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			isTriggerClick = true;
						
		} else {
			
			// Copies the stored fields onto the Graph feed parameters.
			Bundle postParams = new Bundle();

			postParams.putString("name", fbBundle.getString("fbName"));		
			postParams.putString("caption", fbBundle.getString("fbCaption"));
			postParams.putString("description", fbBundle.getString("fbDescription"));
			postParams.putString("link", fbBundle.getString("fbLink"));
			postParams.putString("picture", fbBundle.getString("fbPicture"));
			postParams.putString("message", fbBundle.getString("fbMessage"));
			
			
			if (Consts.IS_DEBUG) System.out.println("postParams " + postParams);
			
			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					if (Consts.IS_DEBUG) System.out.println(response);
					
					try {
						JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						try {
							graphResponse.getString("id");
						} catch (JSONException e) {
							Log.i("TAG", "JSON error "+ e.getMessage());
						}
						FacebookRequestError error = response.getError();
						
						// A Graph error, or a response that can't be read, starts another
						// postToFacebookSDK while currRetry is below 3; the counter rises each
						// time, so counts 0, 1 and 2 retry and 3 stops, and a success sets it back
						// to 0.
						if (error != null) {
							if(currRetry < maxRetryPost) postToFacebookSDK(fbBundle);
							currRetry += 1;
				         } else {
				        	 currRetry = 0;
				         }
					} catch (Exception e) {
						e.printStackTrace();
						if(currRetry < maxRetryPost) postToFacebookSDK(fbBundle);
						currRetry += 1;
					}
					MainFunction.dismissProgressDialog(progressDialog);
					Toast.makeText(getActivity(),getString(R.string.fb_succes_share),Toast.LENGTH_SHORT).show();
				}
			};	
			
			
			// Posts to the user's feed asynchronously; the callback runs when the response
			// arrives.
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

		}

	}
}
