/*
 * Gathers device and app details, builds the server endpoint URLs, measures the screen, and wraps
 * the app's shared preferences file behind typed save methods. Everything is computed once in the
 * constructor. The constructor reads the application object through MainApp.getInstance(), so a
 * Config can only be built after that instance is set. Afterwards the getters return the stored
 * values, except the friend-list URL, which adds query parameters on each call.
 */
package com.dratanor.animaltrivia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * <p>Create this app config class</p>
 */
			
public class Config {
	private final static String appID = "#";
	private final static String appKey = "#";
	private final static String ads_id = "#";
	public static final String TW_CALLBACK_URL = "oauth://animaltrivia";
	/**
	 * Attribut
	 */
	private String sharedPreferencesName = "animalTrivPref" ;
	private SharedPreferences sharedPreferences;
	private String androidID;
	private String locale;
	
	private String appVersion;
	private String mobileCountryCode;
	private String deviceOS;
	private String deviceModel;
	private String deviceType;
	
	
	private String URLForgotPassword;
	private String URLTerm;
	private String URLAds;
	
	private String URLServer;
	
	private String URLVer;
			
	private String URLDev;
	private String URLNotification;
	
	private String URLLogin;
	private String URLPublish;
	private String URLUserProfile;
	private String URLUserFriend;
	private String URLShare;
	private String URLLogout;
	
	/** Variable */
	private DisplayMetrics displayMetrics;
	private float scale;
	private int scrWidth;
	private int scrHeight;
	private int imageWidth;
	private int imageHeight;
	private int uploadWidth;
	private int uploadHeight;
	
	/**
	 * Config Method
	 */
	public Config(){

		// If the package name cannot be found, the version falls back to "0" instead of being left
		// null.
		try {
			// set device info
			this.appVersion = MainApp.getInstance().getPackageManager().getPackageInfo(MainApp.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			this.appVersion = "0";
			e.printStackTrace();
		}
		// The country code comes from the mobile network the device is on, not from the locale
		// read below.
		this.mobileCountryCode = ((TelephonyManager)MainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
		this.deviceOS = Build.VERSION.RELEASE;
		this.deviceModel = Build.MODEL;
		this.deviceType = "1";
				
		// set preferences
		this.sharedPreferences = MainApp.getInstance().getSharedPreferences(sharedPreferencesName, 0);
		
		// retrieve device id
		androidID = Settings.Secure.getString(MainApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID); 
		// Keeps only the language code, so an English (US) locale gives "en".
		this.locale = MainApp.getInstance().getResources().getConfiguration().locale.getLanguage(); 
		
		// Server Address
		this.URLServer = "https://social.example/connect/";
		
		// Server API version
		this.URLVer = "apiv1/";
		
		// Dev
		this.URLDev = "https://games.example/indonesiantrivia/user_api.php";
		this.URLNotification = "https://games.example/indonesiantrivia/gcm_notif.php";
		
		// start declaration of URL to final api
		this.URLLogin = this.URLServer + this.URLVer + "login";
		this.URLPublish = this.URLServer + this.URLVer + "publish";
		this.URLForgotPassword = "https://social.example/forget.php";
		this.URLUserProfile = this.URLServer + this.URLVer + "user/profile";
		this.URLUserFriend = this.URLServer + this.URLVer + "user/friends";
		this.URLTerm = "https://social.example/tnc.php";
		this.URLShare = this.URLServer + this.URLVer + "share_gallery";
		this.URLLogout = this.URLServer + this.URLVer + "logout";
		
		// get screen resolution
		this.getScreenResolution();
		

	}
	/**
	 * Reads the default display's size in pixels and scales it against a fixed 600x900 background.
	 * A 1080-pixel-wide screen gives scale = 1080 / 600 = 1.8. The float cast comes before the
	 * division so the result is not truncated to 1.
	 */
	private void getScreenResolution(){
	    WindowManager wm = (WindowManager) MainApp.getInstance().getSystemService(Context.WINDOW_SERVICE);  
	    displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
            
		scrWidth = displayMetrics.widthPixels;
		scrHeight = displayMetrics.heightPixels;
		
        //get the original background image size
        imageWidth = 600;
        imageHeight = 900;
        
        //calculate the scale
        scale = (float)scrWidth/imageWidth;

        //set the upload image size
        uploadWidth = 720;
        // Upload size is a fixed 720x720, whatever the screen size.
        uploadHeight = 720;
	}
	/**
	 * Returns the same metrics object that was filled in during construction.
	 */
	public DisplayMetrics getDisplayMetrics(){
		return displayMetrics;
	}
	public String getSharedPreferencesName() {
		return sharedPreferencesName;
	}
	public SharedPreferences getSharedPref(){
		return this.sharedPreferences;
	}
	
	/**
	 * Each overload opens an editor, writes one key and commits synchronously, so the value is on
	 * disk when the method returns. A key written with one type must be read back with the same
	 * getter type, or SharedPreferences throws ClassCastException.
	 */
	public void savePreferences (String key, boolean value){
		// get shared preferences editor
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		
		// write to shared preferences editor
		editor.putBoolean(key, value);
		
		// commit the editor
		editor.commit();
	}
	
	public void savePreferences (String key, String value){
		// get shared preferences editor
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		
		// write to shared preferences editor
		editor.putString(key, value);
		
		// commit the editor
		editor.commit();
	}
	/*
	 * Saving preferences using save
	 */
	public void savePreferences (String key, int value) {
		// get shared preferences editor
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		
		// write to shared preferences editor
		editor.putInt(key, value);
		
		// commit the editor
		editor.commit();
	}
	
	/*
	 * Saving preferences using save
	 */
	public void savePreferences (String key, long value) {
		// get shared preferences editor
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		
		// write to shared preferences editor
		editor.putLong(key, value);
		
		// commit the editor
		editor.commit();
	}
	
	/*
	 * clear saved preferences
	 */
	public void clearPreference() {
		// get shared preferences editor and clear it
		this.sharedPreferences.edit().clear().commit();
	}
	
	public String getAndroidID(){
		return androidID;
	}
	public String getAdsID() {
		return ads_id;
	}
	public String getLocale(){
		return locale;
	}
	public String getAppID() {
		return appID;
	}
	public String getAppKey(){
		return appKey;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public String getMobileCountryCode() {
		return mobileCountryCode;
	}
	public String getDeviceOS() {
		return deviceOS;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public float getScale(){
		return scale;
	}
	public int getScrWidth(){
		return scrWidth;
	}
	public int getScrHeight(){
		return scrHeight;
	}
	public int getImgWidth(){
		return imageWidth;
	}
	public int getImgHeight(){
		return imageHeight;
	}
	public int getUploadWidth(){
		return uploadWidth;
	}
	public int getUploadHeight(){
		return uploadHeight;
	}
	public String getURLDev(){
		return this.URLDev;
	}
	public String getURLNotif(){
		return this.URLNotification;
	}
	public String getURLLogin(){
		return this.URLLogin;
	}
	public String getURLPublish(){
		return this.URLPublish;
	}
	public String getURLForgotPassword(){
		return this.URLForgotPassword;
	}
	public String getURLUserProfile(){
		return this.URLUserProfile;
	}
	public String getURLTerm(){
		return this.URLTerm;
	}
	/**
	 * Builds a paged friend-list request. For example, token "abc", start 0 and row 20 append
	 * ?access_token=abc&start=0&row=20 to the friends URL. The token is inserted exactly as given,
	 * so it must already be URL-safe.
	 */
	public String getURLUserFriend(String token, int start, int row){

		return this.URLUserFriend+"?access_token="+token+"&start="+start+"&row="+row;
	}
	public String getAdsURL(){
		return this.URLAds;
	}
	public String getShareURL(){
		return this.URLShare;
	}
	public String getLogoutURL(){
		return this.URLLogout;
	}
}
