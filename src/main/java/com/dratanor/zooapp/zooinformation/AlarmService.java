/*
 * Looks up the animal's name in the database in the saved app language, builds an auto-cancelling
 * notification whose tap opens ZooActivity above its parent stack, posts it under an id taken from
 * the activity, and stops for this start id. A null intent only stops the service.
 */
package com.dratanor.zooapp.zooinformation;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.utils.DBAdapter;

/**
 * Started by AlarmReceiver ten minutes before a reminded activity: posts the reminder
 * notification for that activity, which opens the main screen, and stops.
 */
public class AlarmService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			// "activitiesname" carries the activity's AnimalID, "activitiesdescription" its name.
			String animalId = intent.getStringExtra("activitiesname");
			String description = intent.getStringExtra("activitiesdescription");
			// Language 1 uses selectNameAnimalInd; any other value, including the default 0, uses
			// selectNameAnimalEng.
			int language = getSharedPreferences("sharedpreferencesname", Context.MODE_PRIVATE).getInt("settinglanguage", 0);
			String animal = language == 1 ? DBAdapter.getInstance(this).selectNameAnimalInd(animalId)
					: DBAdapter.getInstance(this).selectNameAnimalEng(animalId);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(R.drawable.zoonotif);
			mBuilder.setContentTitle(description);
			// The animal's name fills the format argument of reminder_starts_soon.
			mBuilder.setContentText(getString(R.string.reminder_starts_soon, animal));
			mBuilder.setAutoCancel(true);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(ZooActivity.class);
			stackBuilder.addNextIntent(new Intent(this, ZooActivity.class));
			// Every reminder uses request code 0 with FLAG_UPDATE_CURRENT, so they all share one
			// PendingIntent, refreshed each time to open the same ZooActivity intent.
			mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

			// One notification per activity: its daily alarm replaces yesterday's.
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The same AnimalID and name always hash to the same id, so a newer reminder for them
			// replaces the notification already shown.
			mNotificationManager.notify((animalId + description).hashCode(), mBuilder.build());
		}
		// Stops only if no later start has arrived, so a reminder delivered in the meantime is
		// still posted.
		stopSelf(startId);
		// If the process is killed, the service is not restarted until a new reminder intent
		// arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
