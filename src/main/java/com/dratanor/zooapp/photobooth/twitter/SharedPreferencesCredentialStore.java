package com.dratanor.zooapp.photobooth.twitter;

import android.content.SharedPreferences;

/**
 * Keeps the Twitter access token pair in the given preferences; index 0 = access token,
 * index 1 = token secret, both "" when nobody is signed in.
 */
public class SharedPreferencesCredentialStore {

	private static final String OAUTH_TOKEN = "oauth_token";
	private static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	private SharedPreferences prefs;

	public SharedPreferencesCredentialStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public String[] read() {
		return new String[] { prefs.getString(OAUTH_TOKEN, ""), prefs.getString(OAUTH_TOKEN_SECRET, "") };
	}

	public void write(String[] tokens) {
		prefs.edit().putString(OAUTH_TOKEN, tokens[0]).putString(OAUTH_TOKEN_SECRET, tokens[1]).commit();
	}

	public void clearCredentials() {
		prefs.edit().remove(OAUTH_TOKEN).remove(OAUTH_TOKEN_SECRET).commit();
	}
}
