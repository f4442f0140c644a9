/*
 * Wraps twitter4j calls for the photo booth and account features. Each public method reads the
 * user's access token and secret from a SharedPreferencesCredentialStore, builds a fresh SSL
 * Twitter client with the app's consumer key and secret, and makes one API call; no client or
 * other state is kept between calls. Probes and follow or profile updates turn failures into false
 * or 0. Posting methods let errors propagate and queue a success toast on the main thread through
 * showSuccess.
 */
package com.dratanor.zooapp.photobooth.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;

import java.io.File;
import java.io.InputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils {

	/**
	 * Consumer credentials that every method pairs with the stored user token on its client.
	 */
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/**
	 * Returns true only if getAccountSettings succeeds with the stored token; any
	 * TwitterException, such as a rejected token or a network error, yields false. It makes a
	 * network request.
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {

		// read() must return at least two entries: index 0 is the access token and index 1 its
		// secret, as the AccessToken constructor takes them.
		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(true);
		AccessToken accessToken = new AccessToken(tokens[0], tokens[1]);

		Twitter twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY,
				CONSUMER_SECRET);
		twitter.setOAuthAccessToken(accessToken);

		boolean isAuthenticated = false;
		try {
			// Used only as a probe; the returned settings are discarded.
			twitter.getAccountSettings();
			isAuthenticated = true;
		} catch (TwitterException e) {
		}

		return isAuthenticated;
	}

	/**
	 * Posts a text-only status; any failure propagates to the caller, so the toast appears only
	 * after updateStatus returns.
	 */
	public static void sendTweet(SharedPreferences prefs, String msg, Context c)
			throws Exception {

		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(true);
		AccessToken accessToken = new AccessToken(tokens[0], tokens[1]);

		Twitter twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY,
				CONSUMER_SECRET);
		twitter.setOAuthAccessToken(accessToken);

			twitter.updateStatus(msg);
			showSuccess(c);
	}

	/**
	 * If building or posting the status with media throws, it logs the error and retries the same
	 * text without the image; an exception from the retry propagates. A null file posts plain text
	 * on the first try.
	 */
	public static void sendTweetWithImage(SharedPreferences prefs, String msg,
			File file, Context c) throws Exception {

		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(true);
		AccessToken accessToken = new AccessToken(tokens[0], tokens[1]);

		Twitter twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY,
				CONSUMER_SECRET);
		twitter.setOAuthAccessToken(accessToken);

		try {
			StatusUpdate status = new StatusUpdate(msg);
			if (file != null) {
				status.setMedia(file);
			}
			twitter.updateStatus(status);
			showSuccess(c);
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback drops the image, so the user still gets a success toast for a text-only
			// tweet.
			twitter.updateStatus(msg);
			showSuccess(c);
		}
	}

	/**
	 * Same flow as the File overload, but the media is read from the stream and sent under the
	 * name "Foto".
	 */
	public static void sendTweetWithImage(SharedPreferences prefs, String msg,
			InputStream is, Context c) throws Exception {

		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(true);
		AccessToken accessToken = new AccessToken(tokens[0], tokens[1]);

		Twitter twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY,
				CONSUMER_SECRET);
		twitter.setOAuthAccessToken(accessToken);

		try {
			StatusUpdate status = new StatusUpdate(msg);
			if (is != null) {
				status.setMedia("Foto", is);
			}
			twitter.updateStatus(status);
			showSuccess(c);
		} catch (Exception e) {
			e.printStackTrace();
			twitter.updateStatus(msg);
			showSuccess(c);
		}
	}

	/**
	 * Unlike the posting methods, this puts all four credentials into the configuration before
	 * building the client. Errors from getId propagate.
	 */
	public static int getTwitterId(SharedPreferences prefs) throws Exception {
		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();
		
		boolean useConf = true;

		Twitter twitter;
		if (useConf) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(CONSUMER_KEY);
			builder.setOAuthConsumerSecret(CONSUMER_SECRET);
			builder.setOAuthAccessToken(tokens[0]);
			builder.setOAuthAccessTokenSecret(tokens[1]);
			builder.setUseSSL(true);

			Configuration conf = builder.build();
			twitter = new TwitterFactory(conf)
					.getInstance();
		} else {
			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setUseSSL(true);
			AccessToken accessToken = new AccessToken(tokens[0], tokens[1]);

			twitter = new TwitterFactory(cb.build())
					.getInstance();
			twitter.setOAuthConsumer(CONSUMER_KEY,
					CONSUMER_SECRET);
			twitter.setOAuthAccessToken(accessToken);
		}

		// Ids beyond the int range come back as Integer.MAX_VALUE, so they still read as signed in.
		return (int) Math.min(twitter.getId(), Integer.MAX_VALUE);
	}

	/**
	 * Returns the screen name of the account that owns the stored token; failures propagate.
	 */
	public static String getTwitterScreenName(SharedPreferences prefs)
			throws Exception {
		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();
		
		boolean useConf = true;

		Twitter twitter;
		if (useConf) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(CONSUMER_KEY);
			builder.setOAuthConsumerSecret(CONSUMER_SECRET);
			builder.setOAuthAccessToken(tokens[0]);
			builder.setOAuthAccessTokenSecret(tokens[1]);
			builder.setUseSSL(true);

			Configuration conf = builder.build();
			twitter = new TwitterFactory(conf)
					.getInstance();
		} else {
			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setUseSSL(true);
			AccessToken accessToken = new AccessToken(tokens[0], tokens[1]);

			twitter = new TwitterFactory(cb.build())
					.getInstance();
			twitter.setOAuthConsumer(CONSUMER_KEY,
					CONSUMER_SECRET);
			twitter.setOAuthAccessToken(accessToken);
		}

		return twitter.getScreenName();
	}

	/**
	 * Returns 1 if createFriendship succeeds and 0 if it throws, passing true as the follow flag.
	 */
	public static int followUserByName(SharedPreferences prefs,
			String screenName) throws Exception {

		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(true);
		AccessToken accessToken = new AccessToken(tokens[0], tokens[1]);

		Twitter twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY,
				CONSUMER_SECRET);
		twitter.setOAuthAccessToken(accessToken);

		int followStatus = 0;
		try {
			twitter.createFriendship(screenName, true);
			followStatus = 1;
		} catch (Exception e) {
		}

		return followStatus;
	}

	/**
	 * Returns 1 if the upload succeeds and 0 on any exception. The stream is not closed here, so
	 * the caller still owns it.
	 */
	public static int setTwitterProfilePicture(SharedPreferences prefs,
			InputStream image) throws Exception {

		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(true);
		AccessToken accessToken = new AccessToken(tokens[0], tokens[1]);

		Twitter twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY,
				CONSUMER_SECRET);
		twitter.setOAuthAccessToken(accessToken);

		int pictureStatus = 0;
		try {
			twitter.updateProfileImage(image);
			pictureStatus = 1;
		} catch (Exception e) {
		}

		return pictureStatus;
	}

	/**
	 * Shows the success toast on the main thread, since the tweets are sent from worker threads.
	 */
	private static void showSuccess(final Context c) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The context must still be valid when the posted runnable runs, because the text
				// is read from its resources then.
				Toast.makeText(c, c.getResources().getString(R.string.twitter_succes_share), Toast.LENGTH_SHORT)
				.show();
			}
		});
	}

	public static void clearCredentials(SharedPreferences prefs) {
		new SharedPreferencesCredentialStore(prefs).clearCredentials();
	}
}
