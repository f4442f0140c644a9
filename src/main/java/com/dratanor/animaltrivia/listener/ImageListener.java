package com.dratanor.animaltrivia.listener;

import android.graphics.Bitmap;

/**
 * Callback for an image fetch; GetImageProcessor calls loadSuccess with the decoded bitmap, or
 * loadFailed when the download fails.
 */
public interface ImageListener {
	//==================================================
	// semua variable dan method yang ada disini
	// 	akan di override oleh class lain
	//==================================================
	
	public void loadDone();
	public void loadSuccess(Bitmap bitmap);
	public void loadFailed(String pesanError);
}
