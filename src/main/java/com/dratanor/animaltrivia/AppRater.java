/*
 * Counts app launches and records the time of the first launch in a private preferences file. It
 * stops early once a stored do-not-show flag is true. Both values are written together in one
 * commit at the end of each call.
 */
package com.dratanor.animaltrivia;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratanor.bonbinsurabaya.R;

public class AppRater {
    // edit these values
    private static String APP_TITLE;
    private final static String APP_PNAME = "com.inovidea.sitrivia";
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 1;

    private static final String PREF_DATE_FIRST = "date_firstlaunch";
    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_DONT_SHOW = "dontshowagain";
    
    public static void app_launched(Context mContext) {
        APP_TITLE = mContext.getString(R.string.app_name);
        // Mode 0 is MODE_PRIVATE, and the "apprater" file name must match wherever these keys are
        // read.
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        if (prefs.getBoolean(PREF_DONT_SHOW, false)) {
            return;
        }
        
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1;
        editor.putLong(PREF_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(PREF_DATE_FIRST, 0);
        // A stored 0 means no first-launch time has been saved yet, so only the first counted
        // launch stamps the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PREF_DATE_FIRST, date_firstLaunch);
        }
        
        // The rating prompt is currently disabled
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int before it is
            // added to the long first-launch time.
            if (System.currentTimeMillis() < date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
            }
        }
        // The launch count and, on the first launch, the date reach storage only here, so an early
        // return above leaves both unchanged.
        editor.commit();
    }   
}
