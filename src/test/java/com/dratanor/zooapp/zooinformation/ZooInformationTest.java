/*
 * Robolectric tests of the Zoo Information screen, which slide-menu entry 2 opens as a four-tab
 * pager. Each test starts from a fresh database and a set-up ZooActivity, held through its
 * controller so the activity can be recreated. The tab helper pages the pager and returns that
 * page's child fragment. The tests check the page count and titles, the Ticket tab's map and its
 * tap through to the interactive map, and the How to get here routes and navigation intent. They
 * also check that links from the tabs still open the interactive map after the screen has been
 * restored from saved state.
 */
package com.dratanor.zooapp.zooinformation;

import static com.dratanor.zooapp.zooinformation.MapInfoTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.ui.ZooActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZooInformationTest {
	/**
	 * Kept so a test can recreate the activity; the activity field still refers to the first
	 * instance after a recreate.
	 */
	private ActivityController<ZooActivity> controller;
	private ZooActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		controller = Robolectric.buildActivity(ZooActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Pages to position and idles so that page's fragment exists. The fragment is then picked by
	 * type from all of the screen's child fragments, and the method throws if none matches.
	 */
	private <T extends Fragment> T tab(int position, Class<T> type) {
		ViewPager pager = view(screen(activity), R.id.zooinformation_pager);
		pager.setCurrentItem(position);
		idle(0);
		for (Fragment f : screen(activity).getChildFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no tab " + type);
	}

	@Test
	public void menuOpensTheFourTabsAtTicket() {
		openMenu(activity, 2);
		ViewPager pager = view(screen(activity), R.id.zooinformation_pager);
		// The pager opens at page 0, the Ticket tab, and has four pages, with Contact us last.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Contact us", pager.getAdapter().getPageTitle(3));
		tab(0, TicketFragment.class);
		// The system may recreate the screen.
		controller.recreate();
		idle(0);
		// After recreation the content frame must hold a screen again; controller.get() returns
		// the new activity.
		assertNotNull(screen(controller.get()));
	}

	@Test
	public void ticketShowsItsPointsAndAMapTapOpensTheInteractiveMapWithThem() {
		openMenu(activity, 2);
		TicketFragment ticket = tab(0, TicketFragment.class);
		assertTrue(text(ticket.getView(), R.id.ticket_enterancefeetitle2).startsWith("Rp"));
		GoogleMap map = map(ticket, R.id.ticket_map);
		// One ground overlay and three markers, of which the third added is the south ticket
		// booth.
		assertEquals(1, map.getGroundOverlays().size());
		assertEquals(3, map.getMarkers().size());
		assertEquals("South Ticket Booth", map.getMarkers().get(2).getTitle());

		// The tap goes to the map's click listener, which opens the interactive map.
		map.performMapClick(new LatLng(-7.29, 112.73));
		idle(500);
		Fragment top = screen(activity);
		assertTrue(top instanceof InteractiveMapFragment);
		GoogleMap interactive = map(top, R.id.interactivemap_map);
		List<Marker> booths = new ArrayList<Marker>();
		// The ticket booths are the interactive map's markers titled Tiket; there must be two of
		// them.
		for (Marker m : interactive.getMarkers())
			if ("Tiket".equals(m.getTitle()))
				booths.add(m);
		assertEquals(2, booths.size());
		Marker booth = booths.get(0);
		// performInfoWindowClick only reaches the listener while the marker's info window is
		// shown.
		booth.showInfoWindow();
		// A booth is no animal: its info window finds none.
		interactive.performInfoWindowClick(booth);
		assertEquals("Animal not found", ShadowToast.getTextOfLatestToast());
		// The toast leaves the interactive map on screen.
		assertSame(top, screen(activity));
	}

	@Test
	public void howToGetHereShowsTheZooAndTheCarOrBusRoutesAndStartsNavigation() {
		openMenu(activity, 2);
		HowToGetHereFragment how = tab(1, HowToGetHereFragment.class);
		// A second idle lets work posted by the tab's map view, such as its loaded callback, run
		// before the zoo marker is read.
		idle(0);
		Marker zoo = map(how, R.id.howtogethere_map).getMarkers().get(0);
		assertEquals("Bonbin Surabaya", zoo.getTitle());
		LinearLayout rows = view(how, R.id.howtogethere_transportation);
		// Two route rows from the start; tapping By bus replaces their text in place with the bus
		// routes.
		assertEquals(2, rows.getChildCount());
		assertEquals("From the city centre", text(rows.getChildAt(0), R.id.howtogethere_list_location));
		view(how, R.id.howtogethere_bybus).performClick();
		assertEquals("City bus line 1", text(rows.getChildAt(0), R.id.howtogethere_list_location));
		view(how, R.id.howtogethere_direction).performClick();
		Intent nav = shadowOf(activity).getNextStartedActivity();
		// Direction starts a navigation intent to the zoo's coordinates, addressed to the maps app
		// package.
		assertEquals("google.navigation:q=-7.296509,112.738642", nav.getDataString());
		assertEquals("com.google.android.apps.maps", nav.getPackage());
	}

	@Test
	public void aRestoredScreenStillOpensTheInteractiveMapFromItsTabs() {
		openMenu(activity, 2);
		tab(2, ActivitiesFragment.class);
		// The system saves the screen and restores it.
		FragmentManager fm = activity.getSupportFragmentManager();
		// A new fragment gets the old one's saved state and is swapped in with commitNow, so its
		// tabs can be read straight after.
		Fragment restored = new ZooInformationFragment();
		restored.setInitialSavedState(fm.saveFragmentInstanceState(screen(activity)));
		fm.beginTransaction().replace(R.id.content_frame, restored).commitNow();
		ActivitiesFragment activities = tab(2, ActivitiesFragment.class);
		// Group 1, row 1 is the same row whose map link ActivitiesTest checks; here it must still
		// work in the restored tabs.
		LinearLayout groups = view(activities, R.id.activities_grouplist);
		((LinearLayout) groups.getChildAt(1).findViewById(R.id.activities_grouplist)).getChildAt(1)
				.findViewById(R.id.activities_list_view).performClick();
		idle(500);
		assertTrue(screen(activity) instanceof InteractiveMapFragment);
		// Goes back from the interactive map to the restored screen, so the Ticket tab's map tap
		// can be checked as well.
		fm.popBackStackImmediate();
		map(tab(0, TicketFragment.class), R.id.ticket_map).performMapClick(new LatLng(-7.29, 112.73));
		idle(500);
		assertTrue(screen(activity) instanceof InteractiveMapFragment);
	}
}
