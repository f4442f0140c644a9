/*
 * Robolectric tests that drive the zoo activity's interactive map screen. They cover marker
 * filtering by the facility buttons, the footer's position check as GPS state and location fixes
 * change, opening an animal from its info window, removing location listeners on leaving, and
 * sending the visitor's place by SMS from the share screen. Each test gets a fresh database and a
 * newly built activity, and pushes location fixes through the shadow location manager kept in a
 * field. The helpers openMap and shareFrom chain the shared steps: menu entry 3, idle, then read
 * the map or the share screen from the current screen.
 */
package com.dratanor.zooapp.interactivemap;

import static com.dratanor.zooapp.zooinformation.MapInfoTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.animalcollection.AnimalCollectionDetailFragment;
import com.dratanor.zooapp.model.AnimalCollection;
import com.dratanor.zooapp.ui.ZooActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractiveMapTest {
	private ZooActivity activity;
	/**
	 * Shadow of the activity's own location manager; tests switch providers, push fixes and read
	 * the registered update listeners through it.
	 */
	private ShadowLocationManager location;

	@Before
	public void setUp() throws Exception {
		// The database is reset before the activity is built, so the activity never starts against
		// the previous test's data.
		TestSupport.freshDatabase();
		activity = Robolectric.buildActivity(ZooActivity.class).setup().get();
		location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Opens menu entry 3 and idles before reading the map, so the map is found on the screen that
	 * entry shows.
	 */
	private GoogleMap openMap() {
		openMenu(activity, 3);
		idle(500);
		return map(screen(activity), R.id.interactivemap_map);
	}

	/**
	 * Titles keep the order of getMarkers, so an index found here also selects the marker itself.
	 */
	private List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMarkers())
			titles.add(m.getTitle());
		return titles;
	}

	@Test
	public void mapShowsTheAnimalsOnTheZooAndEachFacilityButtonItsPoints() {
		GoogleMap map = openMap();
		assertEquals("Parking", text(screen(activity).getView(), R.id.interactivemap_gifts));
		assertEquals(1, map.getGroundOverlays().size());
		assertEquals(-7.29587, map.getCameraPosition().target.latitude, 0);
		// The full map has five markers; each facility button below must leave only its own title,
		// while the single ground overlay stays.
		assertEquals(5, map.getMarkers().size());
		assertTrue(titles(map).contains("Sun Bear"));
		int[] buttons = {R.id.interactivemap_food, R.id.interactivemap_gifts, R.id.interactivemap_restroom, R.id.interactivemap_exit};
		String[] shown = {"Food Court", "Parking", "Toilet", "Exit"};
		for (int i = 0; i < buttons.length; i++) {
			view(screen(activity), buttons[i]).performClick();
			// The first argument is the failure message: the whole title list must print as "[Food
			// Court]" and so on, so exactly one marker remains.
			assertEquals(shown[i], titles(map).toString(), "[" + shown[i] + "]");
			assertEquals(1, map.getGroundOverlays().size());
		}
		view(screen(activity), R.id.interactivemap_search).performClick();
		// The search button brings all five markers back.
		assertEquals(5, map.getMarkers().size());
	}

	@Test
	public void footerSharesThePositionOnlyWhenTheVisitorIsInsideTheZoo() {
		// GPS is switched off before the map opens, so the screen's prompt appears as it opens.
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		GoogleMap map = openMap();
		// GPS off: the visitor is asked to turn it on.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS is off. Turn it on?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// With no fix yet, the footer only shows a toast.
		view(screen(activity), R.id.interactivemap_textfooter).performClick();
		assertEquals("Your position is not known yet", ShadowToast.getTextOfLatestToast());

		// A network fix outside the zoo keeps the my-location layer off and the footer refuses to
		// share.
		fix(location, LocationManager.NETWORK_PROVIDER, -7.2600, 112.7500);
		assertFalse(map.isMyLocationEnabled());
		view(screen(activity), R.id.interactivemap_textfooter).performClick();
		assertEquals("Your position is not inside the zoo", ShadowToast.getTextOfLatestToast());

		// A fix inside the zoo turns the my-location layer on, and the footer then opens the share
		// screen.
		fix(location, LocationManager.NETWORK_PROVIDER, -7.2962, 112.7358);
		assertTrue(map.isMyLocationEnabled());
		view(screen(activity), R.id.interactivemap_textfooter).performClick();
		idle(0);
		assertTrue(screen(activity) instanceof ShareLocationFragment);
	}

	@Test
	public void animalInfoWindowOpensThatAnimal() throws Exception {
		// The animal's screen asks the collection server for its content.
		StubServer server = CollectionApi.start();
		// The count before opening lets the wait below accept only a request made after this
		// point.
		int before = server.requests.size();
		GoogleMap map = openMap();
		Marker bear = map.getMarkers().get(titles(map).indexOf("Sun Bear"));
		bear.showInfoWindow();
		map.performInfoWindowClick(bear);
		idle(0);
		AnimalCollectionDetailFragment detail = (AnimalCollectionDetailFragment) screen(activity);
		// The detail screen receives the Sun Bear's collection, animal id 21002, under the
		// "animalcollection" argument.
		assertEquals("21002", ((AnimalCollection) detail.getArguments().getSerializable("animalcollection")).getAnimal().getAnimalId());
		waitFor(() -> server.requests.size() > before && server.last("getAnimalContent.php") != null);
	}

	@Test
	public void leavingTheMapStopsItsSetUpAndLocationUpdates() {
		// Leaving right after opening, before the screen's setup has run, must not leave a
		// listener registered once the delayed work is idled away.
		openMenu(activity, 3);
		openMenu(activity, 0);
		idle(1000);
		assertTrue(location.getLocationUpdateListeners().isEmpty());

		openMap();
		// A fully opened map registers listeners, and leaving it removes them again.
		assertFalse(location.getLocationUpdateListeners().isEmpty());
		openMenu(activity, 0);
		assertTrue(location.getLocationUpdateListeners().isEmpty());
	}

	/** From the interactive map's footer, with the visitor at this place in the zoo. */
	private Fragment shareFrom(double latitude, double longitude) {
		openMap();
		// The fix comes after the map is open, so the footer sees this position when clicked.
		fix(location, LocationManager.GPS_PROVIDER, latitude, longitude);
		view(screen(activity), R.id.interactivemap_textfooter).performClick();
		idle(0);
		return screen(activity);
	}

	@Test
	public void nearestAnimalIsSharedBySms() throws Exception {
		Fragment share = shareFrom(-7.2961, 112.7357);
		assertEquals("Share your location", activity.getSupportActionBar().getTitle());
		// The name field starts with a space; -7.2961,112.7357 lies nearest the Sun Bear cage.
		assertEquals(" Sun Bear cage", text(share.getView(), R.id.sharelocation_name));
		Marker here = map(share, R.id.sharelocation_map).getMarkers().get(0);
		assertEquals("You are now near Sun Bear cage", here.getTitle());

		EditText number = view(share, R.id.sharelocation_no);
		// Old SMS parameters are cleared, so the null check below sees only this test's sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		number.setText("not a number");
		view(share, R.id.sharelocation_share).performClick();
		// An invalid number sets an error on the field and sends nothing.
		assertEquals("No telepon tidak benar", number.getError().toString());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		number.setText("081234567890");
		view(share, R.id.sharelocation_share).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("081234567890", sent.getDestinationAddress());
		// The SMS uses its own wording rather than the on-screen name, and a maps link built from
		// the same coordinates as the fix, at zoom 17z.
		assertEquals("Saya sedang berada di dekat kandang Beruang Madu, www.google.com/maps/@-7.2961,112.7357,17z?hl=en", sent.getText());
		// The radio reports the message sent.
		activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		idle(0);
		// A RESULT_OK SMS_SENT broadcast gives a toast and empties the number field.
		assertEquals("Pesan terkirim", ShadowToast.getTextOfLatestToast());
		assertEquals(0, number.length());

		view(share, R.id.sharelocation_linkurl).performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://zooapp.example/sharelocation", link.getDataString());
	}

	@Test
	public void nearestFacilityIsSharedByItsTitle() {
		// This point is nearer the Food Court than any animal, so the facility title is shared;
		// the number with "+" and spaces is still accepted, as an SMS goes out.
		Fragment share = shareFrom(-7.2955, 112.7366);
		assertEquals(" Food Court", text(share.getView(), R.id.sharelocation_name));
		EditText number = view(share, R.id.sharelocation_no);
		number.setText("+62 31 5678 1234");
		view(share, R.id.sharelocation_share).performClick();
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("Saya sedang berada di dekat Tempat Makan, "));
	}

	@Test
	public void aButtonTappedBeforeTheMapIsReadyIsNoCrash() {
		openMenu(activity, 3);
		// The food button is tapped before idling, so before the map is ready; idling afterwards
		// must still give a map with its overlay.
		view(screen(activity), R.id.interactivemap_food).performClick();
		idle(500);
		assertEquals(1, map(screen(activity), R.id.interactivemap_map).getGroundOverlays().size());
	}

	@Test
	public void shareWithoutAPositionSendsTheZooCentreItShows() {
		// A share screen with empty arguments, so no position, is added straight into the content
		// frame; commitNow makes its view exist at once.
		Fragment share = new ShareLocationFragment();
		share.setArguments(new Bundle());
		activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, share).commitNow();
		EditText number = view(share, R.id.sharelocation_no);
		number.setText("081234567890");
		view(share, R.id.sharelocation_share).performClick();
		// Without a position the link uses -7.29587,112.73744, whose latitude is the map camera's
		// start target in the first test.
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()
				.endsWith(", www.google.com/maps/@-7.29587,112.73744,17z?hl=en"));
	}
}
