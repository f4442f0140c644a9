package com.dratanor.zooapp.animalcollection;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.InfoApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioNarrationTest {
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		InfoApi.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Context context = RuntimeEnvironment.getApplication();
		cache(context, "cover_21002.jpg", "animalcover_21002.jpg");
	}

	private long playing() {
		return players.stream().filter(MediaPlayer::isPlaying).count();
	}

	@Test
	public void narrationIsAskedForDownloadedAndPlayed() throws Exception {
		ZooActivity activity = openAnimal(1);
		View play = top(activity).getView().findViewById(R.id.animalcollection_detail_audioplay);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		waitUntil(() -> downloads.getRequestCount() == 1);
		StubServer.Request asked = StubServer.start().last("getAnimalAudio.php");
		assertEquals("21002", asked.param("AnimalID"));
		assertEquals("en", asked.param("Lang"));

		// the device's download service fetches the file and reports it done
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor all = manager.query(new DownloadManager.Query());
		assertTrue(all.moveToFirst());
		long id = all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = downloads.getRequest(id);
		File file = new File(activity.getExternalFilesDir(null), "audio_21002_en.ogg");
		assertEquals(file.getPath(), shadowOf(request).getDestination().getPath());
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.write(file.toPath(), in.readAllBytes());
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(0, playing());
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, playing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aNarrationAlreadyDownloadedPlaysAtOnceInTheChosenLanguage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("sharedpreferencesname", 0).edit().putInt("settinglanguage", 1).commit();
		Files.write(new File(context.getExternalFilesDir(null), "audio_21002_in.ogg").toPath(),
				StubServer.data("mapinfo/audio_21002_in.ogg"));
		ZooActivity activity = openAnimal(1);
		top(activity).getView().findViewById(R.id.animalcollection_detail_audioplay).performClick();
		waitUntil(() -> playing() == 1);
		assertEquals("in", StubServer.start().last("getAnimalAudio.php").param("Lang"));
		assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}
}
