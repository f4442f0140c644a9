package com.dratanor.zooapp.photobooth.twitter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.bonbinsurabaya.R;

import java.io.File;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs the user in to Twitter in a WebView (OAuth with the app's callback URL), keeps the token
 * pair in the store TwitterUtils reads, then tweets "tweetMessage", with the image at "photoFile"
 * when "isTweetWithImage" is set, and finishes. Any failure shows twitter_failed_share and finishes.
 */
public class OAuthAccessTokenActivity extends Activity {

	private SharedPreferences prefs;
	private Twitter twitter;
	private RequestToken requestToken;
	private WebView webview;
	private boolean isTweetWithImage;
	private String tweetMessage;
	private String photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		isTweetWithImage = getIntent().getBooleanExtra("isTweetWithImage", false);
		tweetMessage = getIntent().getStringExtra("tweetMessage");
		photoFile = getIntent().getStringExtra("photoFile");

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(true);
		twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);

		webview = new WebView(this);
		setContentView(webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The sign-in page ends at the callback URL, which carries the verifier (none when
				// the user denies access, and then getting the access token fails).
				if (url.startsWith(MainApp.TW_CALLBACK_URL)) {
					view.setVisibility(View.INVISIBLE);
					getAccessTokenAndTweet(Uri.parse(url).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}
		});

		new Thread(new Runnable() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(MainApp.TW_CALLBACK_URL);
					runOnUiThread(new Runnable() {
						public void run() {
							webview.loadUrl(requestToken.getAuthorizationURL());
						}
					});
				} catch (Exception e) {
					fail(e);
				}
			}
		}).start();
	}

	private void getAccessTokenAndTweet(final String verifier) {
		new Thread(new Runnable() {
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					new SharedPreferencesCredentialStore(prefs).write(
							new String[] { accessToken.getToken(), accessToken.getTokenSecret() });
					if (isTweetWithImage) {
						TwitterUtils.sendTweetWithImage(prefs, tweetMessage, new File(photoFile),
								OAuthAccessTokenActivity.this);
					} else {
						TwitterUtils.sendTweet(prefs, tweetMessage, OAuthAccessTokenActivity.this);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							finish();
						}
					});
				} catch (Exception e) {
					fail(e);
				}
			}
		}).start();
	}

	private void fail(Exception e) {
		e.printStackTrace();
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(OAuthAccessTokenActivity.this, getString(R.string.twitter_failed_share),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
