/*
 * Base fragment that shares text by starting a Facebook or Twitter activity. It passes type
 * "update_status" and the message as intent extras. Any exception thrown while launching is
 * printed and swallowed, so the caller never sees it.
 */
package com.dratanor.animaltrivia;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dratanor.animaltrivia.share.FacebookActivity;
import com.dratanor.animaltrivia.share.TwitterOAuthActivity;

public class MainGameFragment extends Fragment{

	private String shareMsg;
	//facebook
	public void shareFacebook(String messageToPost) {
		System.out.println(">>FACEBOOK: share");
		StringBuilder currMessage = new StringBuilder();
		try {
			currMessage.append(messageToPost);
			//End Message
			Intent intent = new Intent(getActivity(), FacebookActivity.class);
			intent.putExtra("type", "update_status");
			intent.putExtra("message", currMessage.toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//twitter
	public void shareTwitter(String messageToPost) {
		System.out.println(">>TWITTER: share");
		//message
		StringBuilder currMessage = new StringBuilder();
		try {

			// The caller's text is stored in the static MainApp.SHARE_MESSAGE, while the message
			// extra is built from the shareMsg field.
			MainApp.SHARE_MESSAGE = messageToPost;
			//body message
			currMessage.append(shareMsg);
			//End Message
			Intent intent = new Intent(getActivity(), TwitterOAuthActivity.class);
			intent.putExtra("type", "update_status");
			intent.putExtra("message", currMessage.toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
