package com.dratanor.animaltrivia.share;

import com.dratanor.zooapp.ui.ShareFacebookActivity;
import com.facebook.Request;
import com.facebook.Session;

/**
 * Posts the game's "message" as a status update, through the sign-in and publish flow of the
 * zoo's Facebook share. "type" is always "update_status", the only kind the game sends.
 */
public class FacebookActivity extends ShareFacebookActivity {

	@Override
	protected Request newPostRequest(Session session, Request.Callback callback) {
		return Request.newStatusUpdateRequest(session, getIntent().getStringExtra("message"), callback);
	}
}
