/*
 * Tests that drive the animal detail page against stub servers through the shared
 * CollectionTesting helpers. openAnimal opens a grid position, waitUntil runs the main looper
 * until the page has loaded, and requests counts what the stub has received so far. Before each
 * test, setUp gives a fresh database and starts the collection and info stubs. After each test,
 * restoreRoutes starts the collection stub again, because some tests reroute the content endpoint
 * to a failing or reduced reply. The narration tests play the system download service's part
 * themselves: they write the file, mark the request successful and send the completion broadcast.
 */
package com.dratanor.zooapp.animalcollection;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.stub.InfoApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.utils.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The animal page's downloads: its cover and photos, and its narration. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Endpoint suffix; requests counts the stub requests whose path ends with it.
	 */
	private static final String CONTENT = "getAnimalContent.php";

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		CollectionApi.start();
		InfoApi.start();
	}

	@After
	public void restoreRoutes() throws Exception {
		CollectionApi.start();
	}

	/**
	 * A page counts as loaded only when its progress view is gone and the name text is filled in,
	 * because the views are filled after the content reply is handled.
	 */
	private static boolean shown(View page) {
		return page.findViewById(R.id.animalcollection_detail_progress).getVisibility() == View.GONE
				&& text(page, R.id.animalcollection_detail_name).length() > 0;
	}

	/**
	 * Counts gallery cells, and the count includes the add cell, so three photos give 4.
	 */
	private static int cells(View page) {
		return all(page, R.id.animalcollection_detail_gridimage).size();
	}

	@Test
	public void missingImagesAreDownloadedStoredAndShownOnce() throws Exception {
		// The stub's request log is kept across tests, so counts are checked relative to this
		// baseline.
		int before = requests(CONTENT);
		ZooActivity activity = openAnimal(0);
		View page = top(activity).getView();
		waitUntil(() -> shown(page));
		// The content call asks for the first animal's page of photos, starting at 1 with 5 rows.
		StubServer.Request request = StubServer.start().last(CONTENT);
		assertEquals("21001", request.param("AnimalID"));
		assertEquals("1", request.param("start"));
		assertEquals("5", request.param("row"));
		// Cached files are numbered from 0 while server names start at 1, so the server's
		// gallery_21001_1.jpg is stored as gallery_21001_0.jpg; the cover is stored as cover_<id>.
		for (String name : asList("cover_21001.jpg", "gallery_21001_0.jpg", "gallery_21001_1.jpg", "gallery_21001_2.jpg"))
			assertTrue(name, new File(activity.getExternalCacheDir(), name).exists());
		String url = CollectionApi.IMAGES;
		DBAdapter db = DBAdapter.getInstance(activity);
		// The database keeps the server's image URLs, not the cache file names.
		assertEquals(asList(url + "gallery_21001_1.jpg", url + "gallery_21001_2.jpg", url + "gallery_21001_3.jpg"),
				db.selectGallery("21001"));
		assertEquals(url + "animalcover_21001.jpg", db.selectAnimalEng().get(0).getFullImage());
		// -1 from image means the cover now comes from a downloaded file rather than a resource.
		assertEquals(-1, image(page.findViewById(R.id.animalcollection_detail_image_cover)));
		assertEquals(4, cells(page));

		// a second visit: no call, no doubled gallery
		activity.onBackPressed();
		idle();
		View again = top(openAnimal(0)).getView();
		assertTrue(shown(again));
		// Only one content request for two visits: the second visit uses what the first one
		// stored.
		assertEquals(before + 1, requests(CONTENT));
		assertEquals(4, cells(again));
		// Still three gallery rows after the second visit, so nothing was inserted twice.
		assertEquals(3, db.getCountGallery("21001"));
	}

	@Test
	public void aFailedDownloadShowsLocalDataAndATapOnAMissingImageTriesAgain() throws Exception {
		// Every content request now gets HTTP 500, so the page has only the data already in the
		// database.
		StubServer.start().route(CONTENT, request -> new StubServer.Reply(500, "text/html",
				"<html>Internal Server Error</html>".getBytes(StandardCharsets.UTF_8)));
		int before = requests(CONTENT);
		View page = top(openAnimal(0)).getView();
		waitUntil(() -> shown(page));
		assertEquals(before + 1, requests(CONTENT));
		assertEquals("Raja", text(page, R.id.animalcollection_detail_name));
		assertEquals(2, ((LinearLayout) page.findViewById(R.id.animalcollection_detail_activities)).getChildCount());
		// two stored photos, not downloaded, and the add cell
		assertEquals(3, cells(page));
		// With no cached cover file, the cover falls back to the default drawable.
		assertEquals(R.drawable.default_ing, image(page.findViewById(R.id.animalcollection_detail_image_cover)));

		// Tapping a photo cell whose file is missing sends the content request again; the route
		// still fails, so the page keeps its local data.
		all(page, R.id.animalcollection_detail_gridimage).get(0).performClick();
		waitUntil(() -> requests(CONTENT) == before + 2 && shown(page));
		assertEquals(2, ((LinearLayout) page.findViewById(R.id.animalcollection_detail_activities)).getChildCount());

		// With the normal route back, a tap on the missing cover retries, and this time the files
		// arrive: the cover turns into a file image and the grid grows to 4.
		CollectionApi.start();
		page.findViewById(R.id.animalcollection_detail_image_cover).performClick();
		waitUntil(() -> requests(CONTENT) == before + 3 && shown(page)
				&& image(page.findViewById(R.id.animalcollection_detail_image_cover)) == -1);
		assertEquals(4, cells(page));
	}

	@Test
	public void photosComeEvenWithoutACover() throws Exception {
		// The reply has one photo and no cover entry.
		StubServer.start().route(CONTENT, request -> StubServer.Reply.json("{\"success\":true,\"AnimalPhotos\":[\""
				+ CollectionApi.IMAGES + "gallery_21001_1.jpg\"]}"));
		View page = top(openAnimal(0)).getView();
		waitUntil(() -> shown(page));
		assertTrue(new File(page.getContext().getExternalCacheDir(), "gallery_21001_0.jpg").exists());
		// One photo plus the add cell.
		assertEquals(2, cells(page));
	}

	@Test
	public void narrationIsAskedForDownloadedAndPlayed() throws Exception {
		// Set up before the page opens, so that every player the page creates is recorded.
		List<MediaPlayer> players = players();
		cache("cover_21002.jpg", "animalcover_21002.jpg");
		ZooActivity activity = openAnimal(1);
		View play = top(activity).getView().findViewById(R.id.animalcollection_detail_audioplay);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(manager);
		// The play tap first asks the audio endpoint; its reply leads to exactly one download
		// being queued.
		waitUntil(() -> downloads.getRequestCount() == 1);
		StubServer.Request asked = StubServer.start().last("getAnimalAudio.php");
		assertEquals("21002", asked.param("AnimalID"));
		// The language is en because no language setting has been written.
		assertEquals("en", asked.param("Lang"));

		// the device's download service fetches the file and tells
		Cursor queued = manager.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		// The queued row's id is the one the completion broadcast must carry.
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = downloads.getRequest(id);
		File file = new File(activity.getExternalFilesDir(null), "audio_21002_en.ogg");
		// The app chooses where the file goes: audio_<id>_<lang>.ogg in the external files
		// directory.
		assertEquals(file.getPath(), shadowOf(request).getDestination().getPath());
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			// The file is fetched from the URI the request points to, which is served by the stub.
			Files.write(file.toPath(), in.readAllBytes());
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Nothing plays yet; playback waits for the completion broadcast.
		assertEquals(0, playing(players));
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		assertEquals(1, playing(players));
		// Once playback starts, the latest dialog the page showed has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aNarrationAlreadyDownloadedPlaysAtOnceInTheChosenLanguage() throws Exception {
		List<MediaPlayer> players = players();
		cache("cover_21002.jpg", "animalcover_21002.jpg");
		Context context = RuntimeEnvironment.getApplication();
		// Language setting 1 selects the "in" files and the "in" parameter.
		context.getSharedPreferences("sharedpreferencesname", 0).edit().putInt("settinglanguage", 1).commit();
		// A file already at the expected name means the app has nothing to download.
		Files.write(new File(context.getExternalFilesDir(null), "audio_21002_in.ogg").toPath(),
				StubServer.data("mapinfo/audio_21002_in.ogg"));
		ZooActivity activity = openAnimal(1);
		top(activity).getView().findViewById(R.id.animalcollection_detail_audioplay).performClick();
		waitUntil(() -> playing(players) == 1);
		// The audio endpoint is still asked even though the file exists; only the download is
		// skipped.
		assertEquals("in", StubServer.start().last("getAnimalAudio.php").param("Lang"));
		assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}
}
