/*
 * Acts as the application object. It sets up crash reporting, exposes itself and a single Config
 * through static getters, and holds state shared across screens: the player's UserData, the
 * challenge list, three reusable game fragments, a list of open activities and cached analytics
 * trackers. The order of steps in onCreate matters because Config reads the instance back through
 * getInstance. The star helpers read per-challenge star counts from Config's preferences and
 * unlock challenges whose target the total reaches.
 */
package com.dratanor.animaltrivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dratanor.animaltrivia.data.ChallengeData;
import com.dratanor.animaltrivia.data.UserData;
import com.dratanor.animaltrivia.fragment.HomeGameFragment;
import com.dratanor.animaltrivia.fragment.PlayGameFragment;
import com.dratanor.animaltrivia.fragment.ResultGameFragment;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crashes are announced with a toast rather than a dialog, and the report carries the listed
 * fields to the form endpoint.
 */
@ReportsCrashes(
	formKey = "", 
	formUri = "https://crash.example/sbyzooapp_stacktrace.php",
	mode = ReportingInteractionMode.TOAST,
	resToastText = R.string.crash_toast_text,
	forceCloseDialogAfterToast = false,
	customReportContent = { 
	      ReportField.ANDROID_VERSION, 
	      ReportField.PHONE_MODEL, 
	      ReportField.CUSTOM_DATA, 
	      ReportField.STACK_TRACE, 
	      ReportField.LOGCAT, 
	      ReportField.BRAND, 
	      ReportField.PRODUCT, 
	      ReportField.DEVICE_ID, 
	      ReportField.APP_VERSION_CODE, 
	      ReportField.APP_VERSION_NAME, 
	      ReportField.REPORT_ID, 
	      ReportField.INSTALLATION_ID, 
	      ReportField.USER_CRASH_DATE, 
	      ReportField.APPLICATION_LOG, 
	      ReportField.PHONE_MODEL, 
	      ReportField.DISPLAY, 
	      ReportField.PACKAGE_NAME}
	)

public class MainApp extends Application {
	// Keys for the tracker cache; getTracker chooses each tracker's configuration by which value
	// is asked for.
	public enum TrackerName {
	    APP_TRACKER, // Tracker used only in this app.
	    GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
	    ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
	}

	/**
	 * Analytics property id
	 */
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
	
	/**
	 * Define shared app variablefor all activity & shared preferences
	 */
	
	public static String 		SHARE_MESSAGE;
	public static String TW_CALLBACK_URL ;
    
	/**
	 * Resource Variable
	 */
	private static MainApp app;
	private static Config config;
	/**
	 * Data
	 */
	private UserData userData;
	
	/**
	 * Activity Level Variable
	 */

	private Vector<ChallengeData> challengeData;

	/*activity*/
	private Fragment homeFrag, gameFrag, resultFrag;
	// Indices accepted by getFragment.
	public static int FRAG_HOME = 0, FRAG_GAME = 1, FRAG_RESULT = 2;
	public static final String SHARE_MESSAGE_HOME = "Play";
	
    // Filled lazily by getTracker, holding one tracker per name.
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    
    public static int GENERAL_TRACKER = 0;

	
	@Override
	public void onCreate() {
		// ACRA is initialized before anything else, so failures in the later startup steps, such
		// as building Config, can still be reported.
		ACRA.init(this);
		ACRA.getErrorReporter().putCustomData("SERVER", "https://crash.example/sbyzooapp_stacktrace.php");
		ACRA.getErrorReporter().checkReportsOnApplicationStart();
		
		super.onCreate();
		// Must be set before new Config(), whose constructor calls getInstance().
		app = this;
		config = new Config();
		defineUserData();
		defineVariable();

	}
	
	private void defineUserData() {
		userData = new UserData();
	}
	
	// Creates each fragment once, and getFragment hands out these same instances. The Twitter
	// callback becomes host + "://" + scheme, built from string resources.
	private void defineVariable() {
		/*activity*/
		homeFrag = new HomeGameFragment();
		gameFrag = new PlayGameFragment();
		resultFrag = new ResultGameFragment();
		
		/**
		 * TWITTER
		 */
		TW_CALLBACK_URL  =getResources().getString(R.string.tw_host)+"://"+getResources().getString(R.string.tw_scheme);
		
	}

	public static MainApp getInstance(){
		return app;
	}
	public static Config getConfig(){
		return config;
	}
	
	// Returns the cached fragment for 0, 1 or 2, and null for any other index.
	public Fragment getFragment(int frag) {
		return (frag==FRAG_HOME) ? homeFrag : 
			  (frag==FRAG_GAME) ? gameFrag : (frag==FRAG_RESULT) ? resultFrag: null;
	}

	public void playClick(){}

	// Replaces the user data and wipes the whole Config preferences file. That also erases the
	// per-challenge star counts that countStars reads, so each challenge falls back to 0.
	public void resetData(){
		userData = null;
		userData = new UserData();
		
		getConfig().clearPreference();
	}
	// Keeps the best score, since the stored star count only rises. With 2 stored, star 1 leaves 2
	// and star 3 sets 3. saveData, by contrast, overwrites the value unconditionally.
	public void checkStar(int star) {

		if(star>userData.getStar())
			userData.setStar(star);
	
	}
	public void saveData(int star){
		userData.setStar(star);
	}
	
	public UserData getUserData(){
		return userData;
	}
	public void setUserData(UserData ud){
		userData = ud;
	}
	public Vector<ChallengeData> getChallengeData(){
		return challengeData;
	}

	public void setChallengeData(Vector<ChallengeData> data){
		challengeData = data;
	}
	// setChallengeData must be called first, or the size call fails on null. First it loads each
	// challenge's saved stars from preferences under that challenge's own key (0 if never saved)
	// and sums them onto a starting value of 2. Then it unlocks any locked challenge whose target
	// the total reaches. Example: saved stars 1, 0 and 3 give 2 + 1 + 0 + 3 = 6, so a locked
	// challenge with target 5 opens and one with target 7 stays locked.
	public int countStars() {
		Vector<ChallengeData> challData =  getInstance().getChallengeData();

		int stars = 2;
		
		for(int i=0;i<challData.size();i++){
			ChallengeData data = challData.get(i); 
			data.setStar(getConfig().getSharedPref().getInt(data.getPref(), 0));
			// data already comes from the same vector, so this sets the same value again on that
			// element.
			getInstance().getChallengeData().get(i).setStar(data.getStar());
			stars += data.getStar();
			
		}
		
		//check availability
		for(int i=0;i<challData.size();i++){
			ChallengeData data = challData.get(i); 
			if(!data.checkAvailable()){
				if(stars>=data.getTargetStar())
					data.setAvailable(true);
			}
		}
		return stars;
	}
	public LayoutInflater getLayoutInflater(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
	// Only Yes leaves the game, through gotoHome. No and dismissing the dialog both just unpause
	// it, so every way of closing the dialog either leaves the game or resumes it.
	public void showQuitGameConfirmation(Context context, final ZooActivity act, final PlayGameFragment gAct) {

		AlertDialog.Builder builderBox = new AlertDialog.Builder(context);
		builderBox.setIcon(android.R.drawable.ic_dialog_alert);
		builderBox.setTitle(R.string.quitGameWarning);
		builderBox.setMessage(R.string.quitGameMessage);
		builderBox.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					// Click OK
					public void onClick(DialogInterface dialog, int which) {
						act.gotoHome(gAct);
					}
				});

		builderBox.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					// Click cancel
					public void onClick(DialogInterface dialog, int which) {
						gAct.setPause(false);
					}
				});
		
		builderBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Back or a tap outside closes it as "No" does
					public void onCancel(DialogInterface dialog) {
						gAct.setPause(false);
					}
				});
		
		builderBox.create().show();
		
	}
	// Hands the link to whichever app handles ACTION_VIEW; startActivity throws
	// ActivityNotFoundException if no app does.
	public void openBrowser(Context context, String url){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		context.startActivity(i);
	}
	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Context context, int msgID) {
		showToast(context, context.getString(msgID));
	}
	// The list is not created here. setActivityList must supply it before the add, remove,
	// current-activity or close methods are used.
	private ArrayList<Activity> activityList;
	// Finishes activities starting from the oldest, removing each one from the list, then ends the
	// process with status 1.
	public void closeApp() {   
	    while(activityList.size() > 0 ) {
	        Activity activity = activityList.get(0);
	        activity.finish();
	        activityList.remove(0);
	    }
	    System.exit(1);
	}
	// Returns the most recently added activity; on an empty list this throws
	// IndexOutOfBoundsException.
	public Activity getCurrentActivity(){
		return activityList.get(activityList.size()-1);
	}
	public void addToActivityList(Activity activity) {
		activityList.add(activity);
	}
	public void removeFromActivityList(Activity activity) {
			activityList.remove(activity);
	}
	public void setActivityList(ArrayList<Activity> activityList) {
		this.activityList = activityList;
	}
	public ArrayList<Activity> getActivityList() {
		return activityList;
	}
    // Synchronized so concurrent callers share one tracker per name. APP and ECOMMERCE trackers
    // come from XML configurations and GLOBAL from the property id, and later calls return the
    // cached tracker.
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
 
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if(trackerId == TrackerName.APP_TRACKER)
            	t = analytics.newTracker(R.xml.app_tracker);
            else if(trackerId == TrackerName.GLOBAL_TRACKER)
            	t = analytics.newTracker(PROPERTY_ID);
            else
            	t = analytics.newTracker(R.xml.ecommerce_tracker);
            mTrackers.put(trackerId, t);
 
        }
        return mTrackers.get(trackerId);
    }
	
}
