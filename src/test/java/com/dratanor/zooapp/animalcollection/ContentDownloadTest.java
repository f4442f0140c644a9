package com.dratanor.zooapp.animalcollection;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.utils.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		CollectionApi.start();
	}

	@After
	public void tearDown() throws Exception {
		CollectionApi.start();
	}

	private static boolean shown(View page) {
		return page.findViewById(R.id.animalcollection_detail_progress).getVisibility() == View.GONE
				&& ((TextView) page.findViewById(R.id.animalcollection_detail_name)).length() > 0;
	}

	@Test
	public void missingImagesAreDownloadedStoredAndShownOnce() throws Exception {
		int before = requests("getAnimalContent.php");
		ZooActivity activity = openAnimal(0);
		View page = top(activity).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.animalcollection_detail_progress).getVisibility());
		waitUntil(() -> shown(page));
		StubServer.Request request = StubServer.start().last("getAnimalContent.php");
		assertEquals("21001", request.param("AnimalID"));
		assertEquals("1", request.param("start"));
		assertEquals("5", request.param("row"));
		for (String name : new String[] {"cover_21001.jpg", "gallery_21001_0.jpg", "gallery_21001_1.jpg", "gallery_21001_2.jpg"})
			assertTrue(name, new File(activity.getExternalCacheDir(), name).exists());
		assertEquals(Arrays.asList(CollectionApi.IMAGES + "gallery_21001_1.jpg", CollectionApi.IMAGES + "gallery_21001_2.jpg",
				CollectionApi.IMAGES + "gallery_21001_3.jpg"), DBAdapter.getInstance(activity).selectGallery("21001"));
		assertEquals(CollectionApi.IMAGES + "animalcover_21001.jpg",
				DBAdapter.getInstance(activity).selectAnimalEng().get(0).getFullImage());
		assertEquals(-1, cover(page));
		assertEquals(4, all(page, R.id.animalcollection_detail_gridimage).size());

		// a second visit finds everything cached: no call, no doubled gallery
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		View again = top(openAnimal(0)).getView();
		assertTrue(shown(again));
		assertEquals(before + 1, requests("getAnimalContent.php"));
		assertEquals(4, all(again, R.id.animalcollection_detail_gridimage).size());
		assertEquals(3, DBAdapter.getInstance(activity).getCountGallery("21001"));
	}

	@Test
	public void aFailedDownloadShowsLocalDataAndATapOnAMissingImageTriesAgain() throws Exception {
		StubServer.start().route("getAnimalContent.php", request -> new StubServer.Reply(500, "text/html",
				"<html>Internal Server Error</html>".getBytes(StandardCharsets.UTF_8)));
		int before = requests("getAnimalContent.php");
		ZooActivity activity = openAnimal(0);
		View page = top(activity).getView();
		waitUntil(() -> shown(page));
		assertEquals(before + 1, requests("getAnimalContent.php"));
		assertEquals("Raja", ((TextView) page.findViewById(R.id.animalcollection_detail_name)).getText());
		assertEquals(2, ((LinearLayout) page.findViewById(R.id.animalcollection_detail_activities)).getChildCount());
		// the two stored photos, not downloaded, and the add cell
		assertEquals(3, all(page, R.id.animalcollection_detail_gridimage).size());
		assertEquals(R.drawable.default_ing, cover(page));

		all(page, R.id.animalcollection_detail_gridimage).get(0).performClick();
		waitUntil(() -> requests("getAnimalContent.php") == before + 2 && shown(page));
		assertEquals(2, ((LinearLayout) page.findViewById(R.id.animalcollection_detail_activities)).getChildCount());

		CollectionApi.start();
		page.findViewById(R.id.animalcollection_detail_image_cover).performClick();
		waitUntil(() -> requests("getAnimalContent.php") == before + 3 && shown(page)
				&& cover(page) == -1);
		assertEquals(4, all(page, R.id.animalcollection_detail_gridimage).size());
	}
}
