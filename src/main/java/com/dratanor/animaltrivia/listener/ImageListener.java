package com.dratanor.animaltrivia.listener;

import android.graphics.Bitmap;

/**
 * Callback for an image fetch; only loadSuccess is called by GetImageProcessor, with the decoded
 * bitmap.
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
