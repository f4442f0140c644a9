/*
 * Tests for the audio guide screen, using helpers imported statically from MapInfoTests: openMenu,
 * screen, view, text, waitFor, idle and fix. setUp gives a fresh database and starts the info
 * stub. It makes every media source report a length, builds ZooActivity and opens menu entry 4,
 * which the cast confirms is the guide. Cards are found by walking the view tree for name views.
 * The tests cover the card list, narration download and playback, nearby animals and the
 * notification that location fixes produce, and the release of the player, receiver and location
 * listeners when the guide is left.
 */
package com.dratanor.zooapp.audioguide;

import static com.dratanor.zooapp.zooinformation.MapInfoTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.InfoApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioGuideTest {
	/**
	 * Kept so that tests can read the last request sent to each endpoint.
	 */
	private StubServer server;
	private ZooActivity activity;
	private AudioGuideFragment guide;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		server = InfoApi.start();
		// Any source reports a 3000 ms length, so the shadow player can prepare narration files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		activity = Robolectric.buildActivity(ZooActivity.class).setup().get();
		openMenu(activity, 4);
		guide = (AudioGuideFragment) screen(activity);
	}

	/** The animal cards under {@code layout}. */
	private List<View> cards(int layout) {
		List<View> cards = new ArrayList<View>();
		collect(view(guide, layout), cards);
		return cards;
	}

	/**
	 * findViewById returns the view itself when its own id matches, so a card is the parent of a
	 * name view. The walk does not descend below a match, and it goes on through the siblings.
	 */
	private void collect(View v, List<View> cards) {
		if (v.findViewById(R.id.animalcollection_grid_name) == v)
			cards.add((View) v.getParent());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), cards);
	}

	@Test
	public void extraOpensTheGuideWithACardPerAnimal() {
		// setUp opened it from the menu; the extra opens it as the start screen.
		ZooActivity opened = Robolectric.buildActivity(ZooActivity.class,
				new Intent().putExtra("openaudioguide", true)).setup().get();
		// cards reads the field guide, so it must point at the fragment of this new activity.
		guide = (AudioGuideFragment) screen(opened);
		List<View> cards = cards(R.id.LayoutAllGuide);
		// Three cards, in the order Raja, Madu, Putih.
		assertEquals(3, cards.size());
		assertEquals("Raja", text(cards.get(0), R.id.animalcollection_grid_name));
		assertEquals("Madu", text(cards.get(1), R.id.animalcollection_grid_name));
		assertEquals("Putih", text(cards.get(2), R.id.animalcollection_grid_name));
	}

	@Test
	public void cardDownloadsTheNarrationThenPlaysIt() throws Exception {
		cards(R.id.LayoutAllGuide).get(0).performClick();
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(downloads);
		// The tap asks the audio endpoint and then queues exactly one download.
		waitFor(() -> shadow.getRequestCount() == 1);
		assertEquals("21001", server.last("getAnimalAudio.php").param("AnimalID"));
		assertEquals("en", server.last("getAnimalAudio.php").param("Lang"));
		long id = 0; // the first download
		DownloadManager.Request request = shadow.getRequest(id);
		// The download URI comes from the audio reply.
		assertEquals("http://audio-service.example/zoo/audio/audio_21001_en.ogg", shadowOf(request).getUri().toString());
		// Nothing plays while the download is still pending.
		assertFalse(guide.isPlaying());

		// The device's download manager fetches the file and reports it done.
		File file = new File(activity.getExternalFilesDir(null), "audio_21001_en.ogg");
		Files.write(file.toPath(), StubServer.data("mapinfo/audio_21001_en.ogg"));
		// The status is set first, as the system does before it broadcasts that a download is
		// complete.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Runs the work the broadcast posted; playback starts only from it.
		idle(0);
		assertTrue(guide.isPlaying());
	}

	@Test
	public void downloadedNarrationPlaysAtOnce() throws Exception {
		// A file already at the download name lets the second card play without any download.
		File file = new File(activity.getExternalFilesDir(null), "audio_21002_en.ogg");
		Files.write(file.toPath(), StubServer.data("mapinfo/audio_21002_en.ogg"));
		cards(R.id.LayoutAllGuide).get(1).performClick();
		waitFor(() -> guide.isPlaying());
		assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	public void animalsWithin50MetresShowAsNearby() {
		// Runs 1500 ms of looper time first; the teardown test shows that location listeners are
		// registered by this point.
		idle(1500);
		ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// The second fix is 0.0002° of longitude further east, about 22 m at this latitude, which
		// is enough to leave no animal within 50 m.
		fix(location, LocationManager.GPS_PROVIDER, -7.2962, 112.7362);
		List<View> nearby = cards(R.id.LayoutNearbyGuide);
		assertEquals(1, nearby.size());
		assertEquals("Madu", text(nearby.get(0), R.id.animalcollection_grid_name));
		fix(location, LocationManager.GPS_PROVIDER, -7.2962, 112.7364);
		assertTrue(cards(R.id.LayoutNearbyGuide).isEmpty());
	}

	@Test
	public void aFixNearAnAnimalPostsTheNotificationThatOpensTheGuide() {
		idle(1500);
		ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fix away from every animal posts no notification.
		fix(location, LocationManager.GPS_PROVIDER, -7.2962, 112.7364);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		fix(location, LocationManager.GPS_PROVIDER, -7.2962, 112.7362);
		// The notification is posted under id 222.
		Notification notification = shadowOf(notifications).getNotification(222);
		assertEquals("You are now near Sun Bear", shadowOf(notification).getContentText());
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		// The last saved intent is the one the notification launches.
		Intent opens = intents[intents.length - 1];
		assertEquals(ZooActivity.class.getName(), opens.getComponent().getClassName());
		// Building an activity from that intent opens the guide as its screen.
		ZooActivity opened = Robolectric.buildActivity(ZooActivity.class, opens).setup().get();
		assertTrue(screen(opened) instanceof AudioGuideFragment);
	}

	@Test
	public void leavingTheGuideReleasesItsPlayerReceiverAndLocationUpdates() {
		idle(1500);
		// The description player is read by reflection from the private field mMediaPlayerDesc.
		MediaPlayer player = ReflectionHelpers.getField(guide, "mMediaPlayerDesc");
		// As on a device, stopping a player that never played fails.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		assertFalse(location.getLocationUpdateListeners().isEmpty());
		// Leaving for menu entry 0 must unregister location updates and the download-complete
		// receiver. With ASSERT behaviour, an invalid stop on the player would also fail the test.
		openMenu(activity, 0);
		assertTrue(location.getLocationUpdateListeners().isEmpty());
		for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
