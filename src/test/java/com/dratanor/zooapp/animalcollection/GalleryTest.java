package com.dratanor.zooapp.animalcollection;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.ui.ZoomGalleryAnimalCollectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		CollectionApi.start();
		cache(RuntimeEnvironment.getApplication(), "cover_21001.jpg", "animalcover_21001.jpg");
		cache(RuntimeEnvironment.getApplication(), "gallery_21001_0.jpg", "gallery_21001_1.jpg");
		cache(RuntimeEnvironment.getApplication(), "gallery_21001_1.jpg", "gallery_21001_2.jpg");
	}

	@Test
	public void aPhotoOpensTheZoomGalleryAtItPagingThroughTheOthers() throws Exception {
		ZooActivity activity = openAnimal(0);
		List<View> cells = all(top(activity).getView(), R.id.animalcollection_detail_gridimage);
		assertEquals(3, cells.size());
		cells.get(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZoomGalleryAnimalCollectionActivity.class.getName(), intent.getComponent().getClassName());

		ZoomGalleryAnimalCollectionActivity zoom = Robolectric.buildActivity(ZoomGalleryAnimalCollectionActivity.class, intent)
				.setup().get();
		ViewPager pager = (ViewPager) zoom.findViewById(R.id.zoomgallery_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		List<View> pages = all(pager, R.id.zoomgallery_image);
		assertEquals(2, pages.size());
		for (View page : pages)
			assertEquals(-1, shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void thePickedPhotoIsPreviewedAndUploadedForTheAnimal() throws Exception {
		ZooActivity activity = openAnimal(0);
		List<View> cells = all(top(activity).getView(), R.id.animalcollection_detail_gridimage);
		cells.get(cells.size() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(activity) instanceof UploadPhotoFragment);
		View page = top(activity).getView();
		ShadowActivity shadow = shadowOf(activity);

		// the picker hands back a picture of the user's
		page.findViewById(R.id.uploadphoto_selectphoto).performClick();
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		File picture = new File(activity.getExternalCacheDir(), "mine.jpg");
		Files.write(picture.toPath(), StubServer.data("collection/gallery_21002_1.jpg"));
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.uploadphoto_selected).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.uploadphoto_selectphoto).getVisibility());
		assertNotNull(((ImageView) page.findViewById(R.id.uploadphoto_image)).getDrawable());

		int before = CollectionApi.uploads.size();
		page.findViewById(R.id.uploadphoto_submit).performClick();
		waitUntil(() -> CollectionApi.uploads.size() > before
				&& page.findViewById(R.id.uploadphoto_selected).getVisibility() == View.GONE);
		CollectionApi.Upload upload = CollectionApi.uploads.get(before);
		assertEquals("21001", upload.animalId);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), upload.photo);
		assertTrue(upload.file.exists());

		// the camera writes where the fragment asked; the device's media store scans the path first
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		page.findViewById(R.id.uploadphoto_fromcamera).performClick();
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(output.getPath()).toPath(), StubServer.data("collection/gallery_21002_2.jpg"));
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.uploadphoto_selected).getVisibility());
	}

	/** The media store's scan_file call: the file as it is. */
	public static class MediaStoreScan extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
