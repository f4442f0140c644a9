package com.dratanor.zooapp.zooinformation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps shared by this area's tests. */
public class MapInfoTests {
	/** Taps the slide menu's entry at {@code position} and lets the screen come up. */
	public static void openMenu(FragmentActivity activity, int position) {
		ListView menu = (ListView) activity.findViewById(R.id.zoo_slidemenu_list);
		menu.getAdapter().getView(position, null, menu).performClick();
		idle(0);
	}

	/** Runs the main looper, first moving the clock on by {@code millis}. */
	public static void idle(long millis) {
		if (millis > 0)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, a bounded time, for a server answer to reach the main looper. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle(0);
			Thread.sleep(25);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The visitor's device reports a fix from {@code provider}. */
	public static void fix(ShadowLocationManager location, String provider, double latitude, double longitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		location.simulateLocation(fix);
		idle(0);
	}

	/** The screen on top in the content frame. */
	public static Fragment screen(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The map of the map fragment or map view {@code id} inside {@code fragment}. */
	public static GoogleMap map(Fragment fragment, int id) {
		View view = view(fragment, id);
		if (view instanceof MapView)
			return ((MapView) view).getMap();
		return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(id)).getMap();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static <T extends View> T view(Fragment fragment, int id) {
		return (T) fragment.getView().findViewById(id);
	}
}
