/*
 * Forwards each broadcast carrying the reminder action to AlarmService, copying over any extras
 * such as the activity name and description; other actions are ignored.
 */
package com.dratanor.zooapp.zooinformation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.zooapp.ALARM".equals(intent.getAction())) {
			Intent i = new Intent(context, AlarmService.class);
			Bundle extras = intent.getExtras();
			if(extras != null) {
				i.putExtras(extras);
			}
			context.startService(i);
		}
	}

	
}
