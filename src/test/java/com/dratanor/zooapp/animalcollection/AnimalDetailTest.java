package com.dratanor.zooapp.animalcollection;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.zooinformation.ZooInformationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import com.dratanor.zooapp.utils.DBAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AnimalDetailTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		// the tiger's cover and its two stored photos were downloaded before
		cache(RuntimeEnvironment.getApplication(), "cover_21001.jpg", "animalcover_21001.jpg");
		cache(RuntimeEnvironment.getApplication(), "gallery_21001_0.jpg", "gallery_21001_1.jpg");
		cache(RuntimeEnvironment.getApplication(), "gallery_21001_1.jpg", "gallery_21001_2.jpg");
	}

	@Test
	public void detailShowsTheAnimalAndLinksToItsActivitiesWikipediaSectionsAndMap() throws Exception {
		ZooActivity activity = openAnimal(0);
		View page = top(activity).getView();
		assertEquals(View.GONE, page.findViewById(R.id.animalcollection_detail_progress).getVisibility());
		assertEquals(-1, cover(page));
		assertEquals("Raja", ((TextView) page.findViewById(R.id.animalcollection_detail_name)).getText());
		assertEquals("Sumatran Tiger", ((TextView) page.findViewById(R.id.animalcollection_detail_species)).getText());
		assertEquals("120 kg", ((TextView) page.findViewById(R.id.animalcollection_detail_weight)).getText());
		assertEquals(2, ((ViewPager) page.findViewById(R.id.animalcollection_detail_funfact)).getAdapter().getCount());

		page.findViewById(R.id.animalcollection_detail_wikipedia).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://en.wikipedia.org/wiki/Sumatran_tiger", browser.getDataString());

		// the jump bar under the cover gives way to the sticky one once the cover is scrolled away
		ScrollView scroll = (ScrollView) page.findViewById(R.id.animalcollection_scrollview);
		View gallery = page.findViewById(R.id.animalcollection_detail_gallery);
		page.findViewById(R.id.animalcollection_menubar1_gallery).performClick();
		assertEquals((int) gallery.getY() - 100, scroll.getScrollY());
		assertEquals(View.VISIBLE, page.findViewById(R.id.animalcollection_menubar2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.animalcollection_menubar1).getVisibility());

		GoogleMap map = ((SupportMapFragment) top(activity).getChildFragmentManager()
				.findFragmentById(R.id.animalcollection_detail_map)).getMap();
		assertEquals("Sumatran Tiger", map.getMarkers().get(0).getTitle());
		map.performMapClick(new LatLng(-7.2958, 112.737));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(activity) instanceof InteractiveMapFragment);
		@SuppressWarnings("unchecked")
		List<Map> points = (List<Map>) top(activity).getArguments().getSerializable("map");
		assertEquals(1, points.size());
		assertEquals("21001", points.get(0).getAnimalId());

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout activities = (LinearLayout) page.findViewById(R.id.animalcollection_detail_activities);
		assertEquals(2, activities.getChildCount());
		activities.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(activity) instanceof ZooInformationFragment);
		assertEquals(2, ((ViewPager) top(activity).getView().findViewById(R.id.zooinformation_pager)).getCurrentItem());
	}

	@Test
	public void soundPlaysTheAnimalsRawFile() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		View page = top(openAnimal(0)).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.animalcollection_detail_sound).getVisibility());
		assertEquals(0, players.stream().filter(MediaPlayer::isPlaying).count());
		page.findViewById(R.id.animalcollection_detail_soundimage).performClick();
		assertEquals(1, players.stream().filter(MediaPlayer::isPlaying).count());
	}

	@Test
	public void whatTheAnimalLacksIsHidden() throws Exception {
		DBAdapter.getInstance(RuntimeEnvironment.getApplication());
		java.lang.reflect.Field f = DBAdapter.class.getDeclaredField("db");
		f.setAccessible(true);
		((SQLiteDatabase) f.get(null)).execSQL("UPDATE AnimalEng SET Population = '', Food = NULL WHERE AnimalID = '22002'");
		cache(RuntimeEnvironment.getApplication(), "cover_22002.jpg", "animalcover_22001.jpg");
		View page = top(openAnimal(4)).getView();
		assertEquals("Jambul", ((TextView) page.findViewById(R.id.animalcollection_detail_name)).getText());
		assertEquals(View.GONE, page.findViewById(R.id.animalcollection_detail_populationroot).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.animalcollection_detail_foodroot).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.animalcollection_detail_weightroot).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.animalcollection_detail_sound).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.animalcollection_detail_audioplay).getVisibility());
	}
}
