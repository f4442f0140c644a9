package com.dratanor.animaltrivia.listener;

/**
 * Callback for a text load: success hands over the loaded string, failure a message.
 */
public interface LoadListener {
	//==================================================
	// semua variable dan method yang ada disini
	// 	akan di override oleh class lain
	//==================================================
	
	public void loadDone();
	public void loadSuccess(String hasilLoad);
	public void loadFailed(String pesanError);
}
