/*
 * Robolectric tests of an animal's detail page: its fields, Wikipedia link, section jump bar, map
 * marker leading to the interactive map, activities link to the zoo information pager, rows hidden
 * when data is missing, sound, leaving at once, the zoom gallery and photo upload with a failing
 * retry. setUp gives each test a fresh database and the CollectionApi stub, and caches image files
 * for the tiger (id 21001). openAnimal(i) opens the i-th animal of the collection grid; tests read
 * that page through top(activity).getView(). Upload checks go through CollectionApi.uploads and
 * the StubServer request log.
 */
package com.dratanor.zooapp.animalcollection;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.ui.ZoomGalleryAnimalCollectionActivity;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.zooinformation.ZooInformationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimalDetailTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		CollectionApi.start();
		// the tiger's cover and its two stored photos were downloaded before
		cache("cover_21001.jpg", "animalcover_21001.jpg");
		cache("gallery_21001_0.jpg", "gallery_21001_1.jpg");
		cache("gallery_21001_1.jpg", "gallery_21001_2.jpg");
	}

	@Test
	public void detailShowsTheAnimalAndLinksToItsActivitiesWikipediaSectionsAndMap() throws Exception {
		ZooActivity activity = openAnimal(0);
		View page = top(activity).getView();
		// image() gives -1 here, the same value the gallery photos give below, and not a drawable
		// resource id.
		assertEquals(-1, image(page.findViewById(R.id.animalcollection_detail_image_cover)));
		assertEquals("Raja", text(page, R.id.animalcollection_detail_name));
		assertEquals("Sumatran Tiger", text(page, R.id.animalcollection_detail_species));
		assertEquals("120 kg", text(page, R.id.animalcollection_detail_weight));
		// The fun-fact pager holds two pages for the tiger.
		assertEquals(2, ((ViewPager) page.findViewById(R.id.animalcollection_detail_funfact)).getAdapter().getCount());

		page.findViewById(R.id.animalcollection_detail_wikipedia).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The link is built from the English species name with spaces turned into underscores.
		assertEquals("https://en.wikipedia.org/wiki/Sumatran_tiger", browser.getDataString());

		// past the cover, the sticky jump bar shows
		page.findViewById(R.id.animalcollection_menubar1_gallery).performClick();
		// The jump lands 100 px above the gallery section's top; e.g. a section at y = 900.0 gives
		// scrollY 800. The int cast drops any fraction of getY().
		assertEquals((int) page.findViewById(R.id.animalcollection_detail_gallery).getY() - 100,
				page.findViewById(R.id.animalcollection_scrollview).getScrollY());
		assertEquals(View.VISIBLE, page.findViewById(R.id.animalcollection_menubar2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.animalcollection_menubar1).getVisibility());

		GoogleMap map = ((SupportMapFragment) top(activity).getChildFragmentManager()
				.findFragmentById(R.id.animalcollection_detail_map)).getMap();
		assertEquals("Sumatran Tiger", map.getMarkers().get(0).getTitle());
		assertTrue(map.getMarkers().get(0).isInfoWindowShown());
		// A click anywhere on the map opens the interactive map, given only this animal's point as
		// the serializable "map" argument.
		map.performMapClick(new LatLng(-7.2958, 112.737));
		idle();
		assertTrue(top(activity) instanceof InteractiveMapFragment);
		List<?> points = (List<?>) top(activity).getArguments().getSerializable("map");
		assertEquals(1, points.size());
		assertEquals("21001", ((Map) points.get(0)).getAnimalId());

		// Back returns to the detail page; the checks go on with the same page view as before.
		activity.onBackPressed();
		idle();
		LinearLayout activities = (LinearLayout) page.findViewById(R.id.animalcollection_detail_activities);
		// The page lists two activities; a click on their container opens the zoo information
		// pager at page 2.
		assertEquals(2, activities.getChildCount());
		activities.performClick();
		idle();
		assertTrue(top(activity) instanceof ZooInformationFragment);
		assertEquals(2, ((ViewPager) top(activity).getView().findViewById(R.id.zooinformation_pager)).getCurrentItem());
	}

	@Test
	public void whatTheAnimalLacksIsHidden() throws Exception {
		// Opens the adapter first so that the static db field read by reflection is already set.
		DBAdapter.getInstance(RuntimeEnvironment.getApplication());
		Field db = DBAdapter.class.getDeclaredField("db");
		db.setAccessible(true);
		((SQLiteDatabase) db.get(null)).execSQL("UPDATE AnimalEng SET Population = '', Food = NULL WHERE AnimalID = '22002'");
		// Animal 22002 is given a cached cover, taken from another animal's image file.
		cache("cover_22002.jpg", "animalcover_22001.jpg");
		// Index 4 in the grid is animal 22002, named Jambul.
		View page = top(openAnimal(4)).getView();
		assertEquals("Jambul", text(page, R.id.animalcollection_detail_name));
		// nor a sound_22002 file, nor a narration
		for (int row : new int[] {R.id.animalcollection_detail_populationroot, R.id.animalcollection_detail_foodroot,
				R.id.animalcollection_detail_sound, R.id.animalcollection_detail_audioplay})
			assertEquals(View.GONE, page.findViewById(row).getVisibility());
		// Weight still has data, so its row stays visible; this shows the hiding above is per
		// field.
		assertEquals(View.VISIBLE, page.findViewById(R.id.animalcollection_detail_weightroot).getVisibility());
	}

	@Test
	public void soundPlaysTheAnimalsRawFile() throws Exception {
		List<MediaPlayer> players = players();
		View page = top(openAnimal(0)).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.animalcollection_detail_sound).getVisibility());
		// No sound may start just from opening the page; only the tap below starts exactly one
		// player.
		assertEquals(0, playing(players));
		page.findViewById(R.id.animalcollection_detail_soundimage).performClick();
		assertEquals(1, playing(players));
	}

	@Test
	public void leavingThePageAtOnceIsSafe() {
		ZooActivity activity = start();
		activity.findViewById(R.id.homepage_animalcollection).performClick();
		idle();
		((GridView) activity.findViewById(R.id.animalcollection_grid)).performItemClick(null, 0, 0);
		idle();
		activity.onBackPressed();
		// Runs 200 ms of main-looper time so that work the detail page posted runs after it has
		// been left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The collection fragment must be back on top after that work has run.
		assertTrue(top(activity) instanceof AnimalCollectionFragment);
		// nor does the page still wait for narration downloads
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());
	}

	@Test
	public void aPhotoOpensTheZoomGalleryAtItPagingThroughTheOthers() throws Exception {
		ZooActivity activity = openAnimal(0);
		List<View> cells = all(top(activity).getView(), R.id.animalcollection_detail_gridimage);
		// Three cells: the two cached photos, and a last cell that opens the upload page (used in
		// the next test).
		assertEquals(3, cells.size());
		cells.get(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZoomGalleryAnimalCollectionActivity.class.getName(), intent.getComponent().getClassName());

		ViewPager pager = (ViewPager) Robolectric.buildActivity(ZoomGalleryAnimalCollectionActivity.class, intent)
				.setup().recreate().get().findViewById(R.id.zoomgallery_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Cell 1 was tapped, so the pager starts on its second photo.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		idle();
		List<View> photos = all(pager, R.id.zoomgallery_image);
		assertEquals(2, photos.size());
		for (View photo : photos)
			assertEquals(-1, image(photo));
		// Different bitmaps show that each page loaded its own file.
		assertFalse(bitmap(photos.get(0)).sameAs(bitmap(photos.get(1))));
	}

	private static Bitmap bitmap(View image) {
		// Fails with ClassCastException if the view does not hold a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	@Test
	public void aPickedPhotoIsPreviewedAndUploadedForTheAnimal() throws Exception {
		ZooActivity activity = openAnimal(0);
		List<View> cells = all(top(activity).getView(), R.id.animalcollection_detail_gridimage);
		// The last grid cell opens the upload page, not a photo.
		cells.get(cells.size() - 1).performClick();
		idle();
		assertTrue(top(activity) instanceof UploadPhotoFragment);
		View page = top(activity).getView();
		ShadowActivity shadow = shadowOf(activity);

		// the picker hands back a picture of the user's
		page.findViewById(R.id.uploadphoto_selectphoto).performClick();
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
		File picture = new File(activity.getExternalCacheDir(), "mine.jpg");
		// Writes known image bytes into the app's external cache so the uploaded bytes can be
		// compared with this file.
		Files.write(picture.toPath(), StubServer.data("collection/gallery_21002_1.jpg"));
		// Hands the picked file back as the picker's OK result; the page then shows the preview
		// and hides the select button.
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.uploadphoto_selected).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.uploadphoto_selectphoto).getVisibility());
		assertEquals(-1, image(page.findViewById(R.id.uploadphoto_image)));

		((EditText) page.findViewById(R.id.uploadphoto_description)).setText("Raja asleep");
		// Counts uploads first so the new one is read at index before.
		int before = CollectionApi.uploads.size();
		page.findViewById(R.id.uploadphoto_submit).performClick();
		// Waits for both the stub to record the upload and the form to reset, which hides the
		// preview.
		waitUntil(() -> CollectionApi.uploads.size() > before
				&& page.findViewById(R.id.uploadphoto_selected).getVisibility() == View.GONE);
		CollectionApi.Upload upload = CollectionApi.uploads.get(before);
		assertEquals("21001", upload.animalId);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), upload.photo);
		// The description travels as the Description parameter of doUploadPhoto.php.
		assertEquals("Raja asleep", StubServer.start().last("doUploadPhoto.php").param("Description"));

		// when the upload fails, the photo and its text stay for another try
		StubServer.start().route("doUploadPhoto.php", request -> new StubServer.Reply(500, "text/html",
				"<html>Internal Server Error</html>".getBytes(StandardCharsets.UTF_8)));
		// The form was reset after the success, so a photo has to be picked again before the
		// failing try.
		page.findViewById(R.id.uploadphoto_selectphoto).performClick();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		((EditText) page.findViewById(R.id.uploadphoto_description)).setText("Raja awake");
		page.findViewById(R.id.uploadphoto_submit).performClick();
		String failed = activity.getString(R.string.failed_upload_picture);
		// The failure is shown as a toast.
		waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		// After the failed upload, the preview and the new text stay in place.
		assertEquals(View.VISIBLE, page.findViewById(R.id.uploadphoto_selected).getVisibility());
		assertEquals("Raja awake", text(page, R.id.uploadphoto_description));
	}
}
