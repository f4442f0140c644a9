/*
 * Robolectric tests of the Activities tab of Zoo Information, reached through the home screen's
 * next-attraction entry. Each test starts from a fresh database and a fully set up ZooActivity,
 * then finds the tab among the Zoo Information screen's child fragments. The tests read the
 * schedule rows through the shared MapInfoTests helpers. They follow one reminder from its tap
 * through the scheduled daily alarm, the receiver and the service to the posted notification and
 * back out of the reminder list. They also follow a row's map link to the interactive map's marker
 * and camera.
 */
package com.dratanor.zooapp.zooinformation;

import static com.dratanor.zooapp.zooinformation.MapInfoTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.ui.ZooActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	private ZooActivity activity;
	/**
	 * Robolectric's shadow of the activity's alarm service, which lets the reminder test list the
	 * scheduled alarms and fire one.
	 */
	private ShadowAlarmManager alarms;
	/**
	 * The ActivitiesFragment found in setUp; groups and row read their views from it.
	 */
	private Fragment tab;

	@Before
	public void setUp() throws Exception {
		// Runs before the activity is built, so the schedule and the reminder count it shows start
		// from a fresh database; the tests expect no reminders at the start.
		TestSupport.freshDatabase();
		activity = Robolectric.buildActivity(ZooActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// The home screen's next attraction opens Zoo Information at its Activities tab.
		view(screen(activity), R.id.homepage_nextattraction).performClick();
		// Runs the fragment transactions queued by the click before the pager is looked up.
		idle(0);
		ViewPager pager = view(screen(activity), R.id.zooinformation_pager);
		// Page 2 of the pager is the Activities tab; ZooInformationTest uses the same index.
		assertEquals(2, pager.getCurrentItem());
		// If no child fragment is an ActivitiesFragment, tab stays null and every test fails on
		// its first read.
		for (Fragment f : screen(activity).getChildFragmentManager().getFragments())
			if (f instanceof ActivitiesFragment)
				tab = f;
	}

	/**
	 * The outer list has one child per time group; each child holds a time label and its own inner
	 * list under the same id.
	 */
	private ViewGroup groups() {
		return view(tab, R.id.activities_grouplist);
	}

	/** The row of the activity at {@code child} of the time group at {@code group}. */
	private View row(int group, int child) {
		// The search starts from the group's child rather than the outer list, so it finds that
		// group's inner list of activity rows.
		return ((ViewGroup) groups().getChildAt(group).findViewById(R.id.activities_grouplist)).getChildAt(child);
	}

	@Test
	public void scheduleIsGroupedByTime() {
		// The fresh schedule has five time groups; group 1, at 10:30, lists the tiger feeding and
		// then the bear enrichment, neither reminded yet.
		assertEquals(5, groups().getChildCount());
		assertEquals("10:30", text(groups().getChildAt(1), R.id.activities_time));
		assertEquals("Tiger feeding", text(row(1, 0), R.id.activities_list_name));
		assertEquals("Bear enrichment", text(row(1, 1), R.id.activities_list_name));
		assertEquals("Remind me", text(row(1, 1), R.id.activities_list_remind));
		assertEquals("0", text(tab.getView(), R.id.activities_countreminder));
	}

	@Test
	public void reminderIsSetFiredAndRemoved() throws Exception {
		row(1, 0).findViewById(R.id.activities_list_remind).performClick();
		// One tap relabels the button, raises the reminder count to 1 and schedules exactly one
		// alarm.
		assertEquals("Added to reminder", text(row(1, 0), R.id.activities_list_remind));
		assertEquals("1", text(tab.getView(), R.id.activities_countreminder));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
		// The alarm repeats daily and is set for 10:20, ten minutes before the 10:30 start, which
		// matches the notification text checked below.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(20, at.get(Calendar.MINUTE));
		// The first trigger must be less than a day ahead of now.
		assertTrue(alarm.triggerAtTime - System.currentTimeMillis() < AlarmManager.INTERVAL_DAY);

		// Tapping it again, a second later, adds no second alarm.
		Thread.sleep(1000);
		row(1, 0).findViewById(R.id.activities_list_remind).performClick();
		// Still one alarm, and the reminder is kept: the reminder-only list below still shows it.
		assertEquals(1, alarms.getScheduledAlarms().size());

		// The alarm goes off: AlarmReceiver starts AlarmService, which posts the reminder.
		shadowOf(activity.getApplication()).clearStartedServices();
		alarms.fireAlarm(alarm);
		// Runs the main looper so the fired alarm's broadcast is handled before the started
		// service is read.
		idle(0);
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
		// The test builds AlarmService from the recorded intent and calls its start command
		// itself, which posts the notification.
		Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
		List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Tiger feeding", shadowOf(posted.get(0)).getContentTitle().toString());
		assertEquals("Starts in 10 minutes: Sumatran Tiger", shadowOf(posted.get(0)).getContentText().toString());
		// Tapping the notification opens ZooActivity.
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(ZooActivity.class.getName(), opens.getComponent().getClassName());

		// Only the reminders are listed; removing it cancels its alarm.
		view(tab, R.id.activities_notification).performClick();
		// In reminder-only mode a single group remains, holding only the tiger feeding, and its
		// button offers removal.
		assertEquals(1, groups().getChildCount());
		assertEquals("Remove from reminder", text(row(0, 0), R.id.activities_list_remind));
		row(0, 0).findViewById(R.id.activities_list_remind).performClick();
		assertEquals(0, groups().getChildCount());
		// Removing the activity from the reminder list both empties the list and cancels the
		// alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Switches back to the full schedule, where the count is 0 again and the row offers Remind
		// me.
		view(tab, R.id.activities_notification).performClick();
		assertEquals("0", text(tab.getView(), R.id.activities_countreminder));
		assertEquals("Remind me", text(row(1, 0), R.id.activities_list_remind));
	}

	@Test
	public void viewMapOpensTheInteractiveMapAtThatPlace() {
		// Row 1,1 is the bear enrichment; its view link replaces the screen with the interactive
		// map.
		row(1, 1).findViewById(R.id.activities_list_view).performClick();
		// Moves the clock on by 500 ms and runs the main looper, so the screen change and the work
		// posted by the map's view, such as its loaded callback, complete.
		idle(500);
		Fragment map = screen(activity);
		assertTrue(map instanceof InteractiveMapFragment);
		GoogleMap google = map(map, R.id.interactivemap_map);
		Marker place = null;
		// The marker is found by its snippet, the activity name; its title is the animal. If no
		// marker matches, place stays null and the next line throws.
		for (Marker m : google.getMarkers())
			if ("Bear enrichment".equals(m.getSnippet()))
				place = m;
		assertEquals("Sun Bear", place.getTitle());
		// The map opens that marker's info window and centres the camera on it, with both
		// coordinates compared to within 1e-9.
		assertTrue(place.isInfoWindowShown());
		assertEquals(-7.2962, google.getCameraPosition().target.latitude, 1e-9);
		assertEquals(112.7358, google.getCameraPosition().target.longitude, 1e-9);
	}
}
