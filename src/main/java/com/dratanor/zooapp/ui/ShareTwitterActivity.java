package com.dratanor.zooapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.photobooth.twitter.OAuthAccessTokenActivity;
import com.dratanor.zooapp.photobooth.twitter.TwitterUtils;

/**
 * Tweets the ready status in "bundletwstatus": directly when the stored token still signs in,
 * otherwise through OAuthAccessTokenActivity, which signs in first. Then finishes.
 */
public class ShareTwitterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String status = getIntent().getStringExtra("bundletwstatus");

		// Both the check and the tweet are network calls, so they run off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				final boolean isSignedIn = TwitterUtils.isAuthenticated(prefs);
				boolean isSent = false;
				if (isSignedIn) {
					try {
						TwitterUtils.sendTweet(prefs, status, ShareTwitterActivity.this);
						isSent = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final boolean isFailed = isSignedIn && !isSent;
				runOnUiThread(new Runnable() {
					public void run() {
						if (!isSignedIn) {
							Intent intent = new Intent(ShareTwitterActivity.this, OAuthAccessTokenActivity.class);
							intent.putExtra("isTweetWithImage", false);
							intent.putExtra("tweetMessage", status);
							startActivity(intent);
						} else if (isFailed) {
							Toast.makeText(ShareTwitterActivity.this, getString(R.string.twitter_failed_share),
									Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
		}).start();
	}
}
