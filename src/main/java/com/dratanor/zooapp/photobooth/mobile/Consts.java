/*
 * Holds app-wide settings: a debug flag, the API base address, the app folder on external storage,
 * and two lists of permission names.
 */
package com.dratanor.zooapp.photobooth.mobile;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

public class Consts {
	
	public static final Boolean IS_DEBUG = true;
	
	public static String API_URL = "http://photobooth.example/zoo/api/";
	
	/**
	 * Worked out once, when the class is first loaded, from the external storage root.
	 */
	public static String APP_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zoo_app";
	
	public static final List<String> PERMISSIONS = Arrays.asList("email");
	public static final List<String> PERMISSIONS_PUBLISH = Arrays.asList("publish_actions");
}
