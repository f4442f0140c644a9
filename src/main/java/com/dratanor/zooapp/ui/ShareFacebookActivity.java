package com.dratanor.zooapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.photobooth.mobile.Consts;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Posts "bundlefbname", "bundlefbquote" and "bundlefbimage" as name, description and picture to
 * the user's feed, with the session flow of FrameDone: open the session for read, ask for the
 * publish permission, then post. Toasts fb_succes_share, or fb_failed_share when sign-in, the
 * permission or the post fails, and finishes.
 */
public class ShareFacebookActivity extends Activity {

	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private boolean pendingPublishReauthorization = false;
	private boolean isPosting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An open session (signed in before) posts at once; otherwise the post follows from the
		// status callback once the sign-in has opened the session.
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(this);
			Session.setActiveSession(session);
		}
		if (session.isOpened()) {
			postFeedToFacebook(session);
		} else if (!session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setPermissions(Consts.PERMISSIONS).setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, Consts.PERMISSIONS, statusCallback);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (exception != null) {
				exception.printStackTrace();
				finishShare(false);
			} else if (session.isOpened()) {
				postFeedToFacebook(session);
			}
		}
	}

	/**
	 * Without the publish permission, asks for it once and posts from the next callback; a second
	 * pass still without it means the user declined.
	 */
	private void postFeedToFacebook(Session session) {
		if (isPosting) return;
		if (!session.getPermissions().containsAll(Consts.PERMISSIONS_PUBLISH)) {
			if (pendingPublishReauthorization) {
				finishShare(false);
			} else {
				pendingPublishReauthorization = true;
				session.requestNewPublishPermissions(
						new Session.NewPermissionsRequest(this, Consts.PERMISSIONS_PUBLISH).setCallback(statusCallback));
			}
			return;
		}
		isPosting = true;
		new RequestAsyncTask(newPostRequest(session, new Request.Callback() {
			public void onCompleted(Response response) {
				finishShare(response.getError() == null);
			}
		})).execute();
	}

	/**
	 * The feed post of this screen's extras.
	 */
	protected Request newPostRequest(Session session, Request.Callback callback) {
		Bundle postParams = new Bundle();
		postParams.putString("name", getIntent().getStringExtra("bundlefbname"));
		postParams.putString("description", getIntent().getStringExtra("bundlefbquote"));
		postParams.putString("picture", getIntent().getStringExtra("bundlefbimage"));
		return new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
	}

	private void finishShare(boolean isPosted) {
		if (isFinishing()) return;
		Toast.makeText(this, getString(isPosted ? R.string.fb_succes_share : R.string.fb_failed_share),
				Toast.LENGTH_SHORT).show();
		finish();
	}
}
