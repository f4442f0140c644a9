package com.dratanor.zooapp.photobooth.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.photobooth.twitter.TwitterUtils;
import com.facebook.Session;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers shared by the photo booth screens: the image loader, the photo booth's own
 * preferences, tasks, dialogs, and the Twitter and Facebook calls.
 */
public class MainFunction {

	/**
	 * Preference file holding the photo booth's values, e.g. "output_image" and "photo_url".
	 */
	private static final String PREF_NAME = "photobooth";

	/**
	 * Sets up the Universal Image Loader once; displayImage needs it.
	 */
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader.getInstance().init(config);
		}
	}

	public static void saveSharePref(Context context, String key, String value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Returns the value saved under key, or "" when there is none.
	 */
	public static String getSharePref(Context context, String key) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Runs the task on the thread pool, so it does not wait behind other tasks.
	 */
	public static void executeTask(AsyncTask<String, String, String> task, String... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}

	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Dismisses the dialog if it is showing; may be called from any thread.
	 */
	public static void dismissProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Returns the Twitter id of the stored account, or 0 when there is none or on error. With
	 * isCheckAuth, the stored credentials must still be accepted by Twitter.
	 */
	public static int getTwitterId(Context context, SharedPreferences prefs, boolean isCheckAuth) {
		try {
			if (isCheckAuth && !TwitterUtils.isAuthenticated(prefs)) {
				return 0;
			}
			return TwitterUtils.getTwitterId(prefs);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Tweets the message with the picture from the stored account; errors are only logged.
	 */
	public static void sendTweetWithImage(SharedPreferences prefs, String message, File file, Context context) {
		try {
			TwitterUtils.sendTweetWithImage(prefs, message, file, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			Session.StatusCallback callback, List<String> permissions) {
		return Session.openActiveSession(activity, allowLoginUI, permissions, callback);
	}

	/**
	 * True when every item of subset is in superset.
	 */
	public static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String item : subset) {
			if (!superset.contains(item)) {
				return false;
			}
		}
		return true;
	}
}
