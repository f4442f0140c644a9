package com.dratanor.zooapp.utils;

import android.util.Log;

/**
 * Debug log of the app
 */
public class LogManager {
    private static final String TAG = "ZooApp";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
