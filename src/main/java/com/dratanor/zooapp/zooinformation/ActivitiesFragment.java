/*
 * Lists the zoo's scheduled activities in groups and lets the user turn a daily reminder on or off
 * for each one. Lists come from DBAdapter, in the variant picked by a stored language setting, and
 * pass through ActivitiesAdapter. refreshList then copies the adapter's group views into a plain
 * LinearLayout. The isFilter flag is shared by the toggle button and the reminder callback. It
 * decides whether the reminder-only list or the full list is shown, and so which list the
 * adapter's positions refer to. Each reminder change writes a flag to the database and sets or
 * cancels a matching AlarmManager alarm.
 */
package com.dratanor.zooapp.zooinformation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.ChildActivities;
import com.dratanor.zooapp.model.GroupActivities;
import com.dratanor.zooapp.utils.DBAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivitiesFragment extends Fragment implements ActivitiesAdapter.OnItemRemindClick {
	
	private LinearLayout mGroupList;
	private RelativeLayout mNotification;
	private TextView mCountReminder;
	private TextView mShowReminder;
	/**
	 * Full grouped list; it is replaced by a fresh database query after each change, never edited
	 * in place.
	 */
	private List<GroupActivities> mOriginalActivities;
	private List<GroupActivities> mFilterActivities;
	private ActivitiesAdapter mAdapter;
	private DBAdapter mDbAdapter;
	private ActivitiesAdapter.OnItemViewMapClick mListenerViewMap;
	private SharedPreferences mSharedPreferences;
	/**
	 * 1 selects the Ind queries; any other value uses the Eng ones.
	 */
	private int mLanguage;
	private boolean isFilter = false;
	
	/**
	 * The listener is set straight on a field, not through arguments; if the system recreates this
	 * fragment from saved state, its parent, the zoo information screen that newInstance is given,
	 * takes its place.
	 */
	public static ActivitiesFragment newInstance(ActivitiesAdapter.OnItemViewMapClick listenerViewMap) {
		ActivitiesFragment fragment = new ActivitiesFragment();
		fragment.mListenerViewMap = listenerViewMap;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Mode 0 is Context.MODE_PRIVATE, and a missing language key reads as 0.
		mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", 0);
		mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
		if (mListenerViewMap == null)
			mListenerViewMap = (ActivitiesAdapter.OnItemViewMapClick) getParentFragment();
		View rootView = inflater.inflate(R.layout.activities_layout, container, false);
		mDbAdapter = DBAdapter.getInstance(getActivity());
		initView(rootView);
		return rootView;
	}
	
	private void initView(View rootView) {
		
		mFilterActivities = new ArrayList<GroupActivities>();
		mOriginalActivities = new ArrayList<GroupActivities>();
		
		// The adapter starts on an empty list, and initData fills it. initData needs the views
		// found below, so it must stay last in this method.
		mAdapter = new ActivitiesAdapter(mLanguage, getActivity(), mOriginalActivities, this, mListenerViewMap, isFilter);
		mGroupList = (LinearLayout) rootView.findViewById(R.id.activities_grouplist);
		mNotification = (RelativeLayout) rootView.findViewById(R.id.activities_notification);
		mCountReminder = (TextView) rootView.findViewById(R.id.activities_countreminder);
		mShowReminder = (TextView) rootView.findViewById(R.id.activities_showreminder);
		
		mNotification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the view. The reminder count is hidden while only reminders are
				// shown, and each switch reloads the list being entered before the layout is
				// rebuilt.
				if(!isFilter) {
					isFilter = true;
					mAdapter.setFilter(isFilter);
					mShowReminder.setText(getResources().getString(R.string.look_all_activities));
					mCountReminder.setVisibility(View.GONE);
					switch (mLanguage) {
					case 0:
						mFilterActivities = mDbAdapter.getFilterActivitiesEng();
						break;
					case 1:
						mFilterActivities = mDbAdapter.getFilterActivitiesInd();
						break;
					default:
						mFilterActivities = mDbAdapter.getFilterActivitiesEng();
						break;
					}
					mAdapter.updateData(mFilterActivities);
				}
				else {
					isFilter = false;
					mAdapter.setFilter(isFilter);
					mShowReminder.setText(getResources().getString(R.string.show_reminder));
					mCountReminder.setVisibility(View.VISIBLE);
					switch (mLanguage) {
					case 0:
						mOriginalActivities = mDbAdapter.getOriginalActivitiesEng();
						break;
					case 1:
						mOriginalActivities = mDbAdapter.getOriginalActivitiesInd();
						break;
					default:
						mOriginalActivities = mDbAdapter.getOriginalActivitiesEng();
						break;
					}
					mAdapter.updateData(mOriginalActivities);
				}
				refreshList();
				
			}
		});
		
		initData();
	}

	@Override
	public void onItemRemindClick(int groupPosition, int childPosition) {
	
		// In the reminder-only view a tap can only turn a reminder off, and in the full view it
		// turns one on (a reminder already on keeps its alarm). So the stored flag is 0 or 1 and
		// the alarm is cancelled or set to match.
		if(isFilter) {
			// The child is read before the reload. Once its flag is cleared, the reloaded
			// reminder-only list no longer holds it and later positions shift.
			mDbAdapter.updateActivities(mFilterActivities.get(groupPosition).getChildActivities().get(childPosition).getActivitiesId(), 0);
			cancelAlarm(mFilterActivities.get(groupPosition).getChildActivities().get(childPosition));
			
			switch (mLanguage) {
			case 0:
				mFilterActivities = mDbAdapter.getFilterActivitiesEng();
				break;
			case 1:
				mFilterActivities = mDbAdapter.getFilterActivitiesInd();
				break;
			default:
				mFilterActivities = mDbAdapter.getFilterActivitiesEng();
				break;
			}
			
			mAdapter.updateData(mFilterActivities);
		}
		else if(mOriginalActivities.get(groupPosition).getChildActivities().get(childPosition).isReminder() != 1) {
			mDbAdapter.updateActivities(mOriginalActivities.get(groupPosition).getChildActivities().get(childPosition).getActivitiesId(), 1);
			switch (mLanguage) {
			case 0:
				mOriginalActivities = mDbAdapter.getOriginalActivitiesEng();
				break;
			case 1:
				mOriginalActivities = mDbAdapter.getOriginalActivitiesInd();
				break;
			default:
				mOriginalActivities = mDbAdapter.getOriginalActivitiesEng();
				break;
			}
			
			mAdapter.updateData(mOriginalActivities);
			setAlarm(mOriginalActivities.get(groupPosition).getChildActivities().get(childPosition));
		}
		// Refreshes the count shown in mCountReminder after either kind of change.
		mDbAdapter.getCountReminder(mCountReminder);
		refreshList();
	}
		
	/**
	 * Aims a daily alarm ten minutes before the activity's HH:mm time. It stores the alarm's
	 * request code on the activity row so that cancelAlarm can rebuild the same PendingIntent.
	 */
	private void setAlarm(ChildActivities activities) {
		
			String animalId = activities.getAnimalId();
			String description = activities.getDescription();
			int activitiesId = activities.getActivitiesId();
			String time = activities.getTime();
			int hours = 0;
			int minutes = 0;
			
			// If the time does not parse, hours and minutes stay 0. The trigger then works out to
			// 23:50 of the previous day, and the check below moves it to today's 23:50 once the
			// clock is past midnight.
			try {
				Date date = new SimpleDateFormat("HH:mm").parse(time);
				hours = Integer.valueOf(new SimpleDateFormat("HH").format(date));
				minutes = Integer.valueOf(new SimpleDateFormat("mm").format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			Calendar calNow = Calendar.getInstance();
			Calendar calSet = (Calendar) calNow.clone();

			// remind ten minutes ahead; if the activity time has passed today, start tomorrow
			calSet.set(Calendar.HOUR_OF_DAY, hours);
			calSet.set(Calendar.MINUTE, minutes);
			calSet.set(Calendar.SECOND, 0);
			calSet.set(Calendar.MILLISECOND, 0);
			calSet.add(Calendar.MINUTE, -10);

			// The test compares now with the activity time. For an activity at 09:30, a reminder
			// set at 08:00 fires at 09:20 today, while one set at 10:00 first fires at 09:20
			// tomorrow.
			if (calNow.get(Calendar.HOUR_OF_DAY) > hours
					|| (calNow.get(Calendar.HOUR_OF_DAY) == hours && calNow
					.get(Calendar.MINUTE) > minutes)) {
				calSet.add(Calendar.DATE, 1);
			}
			
			// This action is the one AlarmReceiver checks for. PendingIntent matching ignores
			// extras, so cancelAlarm only needs the same action and request code.
			Intent intent = new Intent("com.zooapp.ALARM");

			Bundle bundle = new Bundle();
			bundle.putString("activitiesname", animalId);
			bundle.putString("activitiesdescription", description);
			intent.putExtras(bundle);
			
			// The request code is the current time in seconds cast to int, so reminders set in
			// different seconds get different codes.
			long time_stamp = System.currentTimeMillis() / 1000;
			int alarmId = (int) time_stamp;
			
			mDbAdapter.updateActivities(activitiesId, String.valueOf(alarmId));
			
			AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
			PendingIntent alarmPI =
					PendingIntent.getBroadcast(getActivity(),
							alarmId, intent, 0);
			// Both calls use the same PendingIntent, so the repeating call replaces the one-shot
			// alarm. The result is an inexact daily alarm that first fires at calSet.
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calSet.getTimeInMillis(), alarmPI);
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					alarmPI);
		
	}
	
	/**
	 * Rebuilds the PendingIntent from the stored code and cancels both it and its alarm. An alarm
	 * id that is not a number makes Integer.valueOf throw NumberFormatException.
	 */
	private void cancelAlarm(ChildActivities activities) {
		int alarmId = Integer.valueOf(activities.getAlarmId());
		String description = activities.getDescription();
		String animalId = activities.getAnimalId();
		
		Intent intent = new Intent("com.zooapp.ALARM");

		Bundle bundle = new Bundle();
		bundle.putString("activitiesname", animalId);
		bundle.putString("activitiesdescription", description);
		intent.putExtras((bundle));
		
		PendingIntent alarmPI = PendingIntent.getBroadcast(getActivity(), alarmId, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		
		alarmPI.cancel();
		alarmManager.cancel(alarmPI);
	}

	/**
	 * Both lists are loaded, but the full one is shown, matching isFilter starting false.
	 */
	private void initData() {
		mShowReminder.setText(getResources().getString(R.string.show_reminder));
		mDbAdapter.getCountReminder(mCountReminder);
		
		switch (mLanguage) {
		case 0:
			mOriginalActivities = mDbAdapter.getOriginalActivitiesEng();
			mFilterActivities = mDbAdapter.getFilterActivitiesEng();
			break;
		case 1:
			mOriginalActivities = mDbAdapter.getOriginalActivitiesInd();
			mFilterActivities = mDbAdapter.getFilterActivitiesInd();
			break;
		default:
			mOriginalActivities = mDbAdapter.getOriginalActivitiesEng();
			mFilterActivities = mDbAdapter.getFilterActivitiesEng();
			break;
		}
		
		mAdapter.updateData(mOriginalActivities);
		refreshList();
	}
	
	/**
	 * The LinearLayout is not bound to the adapter, so after every data change it is cleared and
	 * each group is built again, collapsed.
	 */
	private void refreshList() {
		mGroupList.removeAllViews();
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mGroupList.addView(mAdapter.getGroupView(i, false, new View(getActivity()), mGroupList));
		}
	}

}
