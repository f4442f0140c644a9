/*
 * Shows an animated progress image while a startup request fetches zoo data, then routes to the
 * guide or the main screen. The request sends the stored isupdate flag. Its response is parsed
 * into ResponseDoInitial, and when it carries banners, each banner image is downloaded to a
 * numbered file before moving on. dismissDialog is where every path ends: it stops the animation,
 * writes banners, activities, map and animal data into the database, updates preferences, and
 * starts the next activity. On a request error it skips all writes but still moves on.
 */
package com.dratanor.zooapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;
import com.dratanor.animaltrivia.MainApp;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Animal;
import com.dratanor.zooapp.model.ChildActivities;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.model.HomeBanner;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.model.News;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.List;

public class SplashActivity extends Activity{

    private DBAdapter mDbAdapter;
    private ProgressBar mProgress;
    private ImageView mProgressAnim;
    private AnimationDrawable mFrameAnimation;
    private Runnable mRunAnimation;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private TextView mRetry;
    private String isUpdate;
    private int countDownloaded;
    private int numberFilename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDbAdapter = DBAdapter.getInstance(this);
        mSharedPreferences = getSharedPreferences("sharedpreferencesname", 0);
        // Defaults to "0" until a successful response has been stored; after that, later launches
        // send "1".
        isUpdate = mSharedPreferences.getString("isupdate","0");

        setContentView(R.layout.splash_layout);
        initview();

        ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void initview(){

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mProgress = (ProgressBar) findViewById(R.id.splash_progress);
        mRetry = (TextView) findViewById(R.id.splash_retry);
        mProgressAnim = (ImageView) findViewById(R.id.splash_progress_anim);
        mProgressAnim.setBackgroundResource(R.drawable.anim_progress);
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgress.setVisibility(View.VISIBLE);
                mRetry.setVisibility(View.GONE);
            }
        });
        callAPI();
    }

    /**
     * The start is posted to the view's message queue so it runs after onCreate, once the view is
     * attached to the window.
     */
    private void showProgress(){
        mRunAnimation = new Runnable() {
            @Override
            public void run() {
                //Get the background , which has been complied to an AnimationDrawable object and start the animation
                mFrameAnimation = (AnimationDrawable) mProgressAnim.getBackground();
                mFrameAnimation.start();
            }
        };

        mProgressAnim.setVisibility(View.VISIBLE);
        mProgressAnim.post(mRunAnimation);
    }

    private void dismissProgress(){
        // Does nothing until the posted runnable has assigned and started the frame animation.
        if (mFrameAnimation != null && mFrameAnimation.isRunning()){
            mFrameAnimation.stop();
            mProgressAnim.removeCallbacks(mRunAnimation);
            mProgressAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Show the progress animation and call loadDoInitial
     */
    private void callAPI(){
        showProgress();
        loadDoInitial();
    }

    private void loadDoInitial(){
        Ion.with(this).load("http://api.zooapp.example/zoo/api/doInitialLoad.php")
                .setBodyParameter("is_update", isUpdate)
                .setBodyParameter("ZooID", "2")
                .as(new TypeToken<ResponseDoInitial>() {
                }).setCallback(new FutureCallback<ResponseDoInitial>() {
            @Override
            public void onCompleted(Exception e, final ResponseDoInitial response) {
                // An error goes straight to dismissDialog, which only logs it before navigating
                // on.
                if (e != null) {
                    dismissDialog(e, response);
                } else {
                    if (response.Homepage_Banner != null && response.Homepage_Banner.size()>0){
                        downloadBannerImage(response);
                    } else {
                        dismissDialog(e, response);
                    }

                }
            }
        });
    }

    private void downloadBannerImage(final ResponseDoInitial response){
        // Files are numbered from 1 in list order, so with three banners the names come from
        // indexes 1, 2 and 3. Any old file at each name is deleted first.
        numberFilename = 1;
        countDownloaded = 0;
        for (final HomeBanner item : response.Homepage_Banner) {
            String filename = Util.getUriImageHomeBanner(this, numberFilename);
            File myFile = new File(filename);
            if (myFile.exists()){
                myFile.delete();
            }
            Ion.with(this).load(item.getUrl_image()).write(new File(filename)).setCallback(new FutureCallback<File>() {
                @Override
                public void onCompleted(Exception e, File file) {
                    // Every callback counts, failed or not, so with three banners the third
                    // completion of any outcome triggers dismissDialog exactly once; download
                    // errors are not passed on.
                    countDownloaded++;
                    if (countDownloaded == response.Homepage_Banner.size()){
                        dismissDialog(null, response);
                    }
                }
            });
            numberFilename++;
        }
    }

    private void dismissDialog(Exception e, ResponseDoInitial response){
        dismissProgress();
        if (e != null) {
            e.printStackTrace();
        } else {
            // A response with success false skips every write and leaves isupdate unchanged, but
            // still navigates below.
            if (response.success) {
                // Each list is written only when it is present and non-empty, so a missing or
                // empty list leaves the database untouched for that data.
                if (response.Homepage_Banner != null) {
                    if (!(response.Homepage_Banner.size() == 0))
                        mDbAdapter.insertHomeBanner(response.Homepage_Banner);
                }
                if (response.Activities != null) {
                    if (!(response.Activities.size() == 0))
                        mDbAdapter.insertActivities(response.Activities);
                }
                if (response.ZooMap != null) {
                    if (!(response.ZooMap.size() == 0))
                        mDbAdapter.insertMap(response.ZooMap);
                }
                if (response.animal != null) {
                    if (!(response.animal.size() == 0))
                        mDbAdapter.updateAnimal(response.animal);
                }
                mEditor = mSharedPreferences.edit();
                mEditor.putString("isupdate", "1");
                // A missing or empty link falls back to a fixed store address, so the preference
                // is always set after a successful load.
                if (response.DownloadLink != null && !response.DownloadLink.equals(""))
                    mEditor.putString("downloadlinkapp", response.DownloadLink);
                else
                    mEditor.putString("downloadlinkapp", "https://play.google.com/store");
                mEditor.commit();
            }
        }
        // In the shown code, isfirsttime becomes true only when GuidelineActivity exits, so until
        // then every launch ends at the guide; FLAG_ACTIVITY_CLEAR_TOP clears any activities above
        // an existing guide instance.
        if (!mSharedPreferences.getBoolean("isfirsttime", false)) {
            Intent intent = new Intent(this, GuidelineActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this, ZooActivity.class));
            finish();
        }
    }

    /**
     * Gson, through Ion, fills these fields by matching their names to the response's JSON keys,
     * so renaming a field breaks its mapping.
     */
    class ResponseDoInitial {
        boolean success;
        String DownloadLink;
        List<News> News;
        List<FunFacts> FunFacts;
        List<ChildActivities> Activities;
        List<Animal> animal;
        List<Map> ZooMap;
        List<HomeBanner> Homepage_Banner;
    }

}
