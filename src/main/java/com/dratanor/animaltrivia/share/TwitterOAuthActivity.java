package com.dratanor.animaltrivia.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.photobooth.twitter.SharedPreferencesCredentialStore;
import com.dratanor.zooapp.photobooth.twitter.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Tweets MainApp.SHARE_MESSAGE ("type" is always "update_status"; the "message" extra is not the
 * text). When the stored token no longer signs in, the browser signs the user in first and comes
 * back to this single-task activity through MainApp.TW_CALLBACK_URL. Finishes after the tweet, or
 * with twitter_failed_share when a step fails.
 */
public class TwitterOAuthActivity extends Activity {

	private SharedPreferences prefs;
	private Twitter twitter;
	private RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(true);
		twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);

		new Thread(new Runnable() {
			public void run() {
				try {
					if (TwitterUtils.isAuthenticated(prefs)) {
						tweet();
					} else {
						requestToken = twitter.getOAuthRequestToken(MainApp.TW_CALLBACK_URL);
						runOnUiThread(new Runnable() {
							public void run() {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
							}
						});
					}
				} catch (Exception e) {
					fail(e);
				}
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		if (uri == null || !uri.toString().startsWith(MainApp.TW_CALLBACK_URL)) return;
		// The verifier is missing when the user denied access; getting the token then fails.
		new Thread(new Runnable() {
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, uri.getQueryParameter("oauth_verifier"));
					new SharedPreferencesCredentialStore(prefs).write(
							new String[] { accessToken.getToken(), accessToken.getTokenSecret() });
					tweet();
				} catch (Exception e) {
					fail(e);
				}
			}
		}).start();
	}

	private void tweet() throws Exception {
		TwitterUtils.sendTweet(prefs, MainApp.SHARE_MESSAGE, this);
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	private void fail(Exception e) {
		e.printStackTrace();
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(TwitterOAuthActivity.this, getString(R.string.twitter_failed_share),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
