package com.dratanor.zooapp.animalcollection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.ui.ZooActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the collection, badge and donation tests share. */
public class CollectionTesting {
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, where Ion answers, until the condition holds (at most 10 s). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// the detail page fills its views 100 ms later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(condition.getAsBoolean());
	}

	public static ZooActivity start() {
		return Robolectric.buildActivity(ZooActivity.class).setup().get();
	}

	/** Opens "Animal Collection" from the home tile and taps the animal at this position. */
	public static ZooActivity openAnimal(int position) {
		ZooActivity activity = start();
		activity.findViewById(R.id.homepage_animalcollection).performClick();
		idle();
		((GridView) activity.findViewById(R.id.animalcollection_grid)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return activity;
	}

	public static void search(ZooActivity activity, String text) {
		MenuItem item = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu()
				.findItem(R.id.action_search);
		item.expandActionView();
		((SearchView) item.getActionView()).setQuery(text, false);
		idle();
	}

	/** Puts one of the stub's images in the app's cache as if downloaded before. */
	public static void cache(String name, String stubImage) throws Exception {
		Files.write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name).toPath(),
				StubServer.data("collection/" + stubImage));
	}

	public static Fragment top(ZooActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every view with this id under the root, in order. */
	public static List<View> all(View root, int id) {
		List<View> found = new ArrayList<View>();
		if (root.getId() == id)
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
		return found;
	}

	/** The resource an image view shows, -1 for a picture from a file, 0 for none. */
	public static int image(View view) {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
		return image == null || image.getBitmap() == null ? 0 : shadowOf(image).getCreatedFromResId();
	}

	/** The resource Ion shows for a load("") with a placeholder. */
	public static int ionImage(View view) throws Exception {
		Object drawable = ((ImageView) view).getDrawable();
		java.lang.reflect.Field field = drawable.getClass().getDeclaredField("placeholderResource");
		field.setAccessible(true);
		return field.getInt(drawable);
	}

	public static int requests(String endpoint) {
		try {
			List<StubServer.Request> all = StubServer.start().requests;
			synchronized (all) {
				return (int) all.stream().filter(request -> request.path.endsWith(endpoint)).count();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The media players made from now on, each playing whatever it is given. */
	public static List<MediaPlayer> players() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	public static long playing(List<MediaPlayer> players) {
		return players.stream().filter(MediaPlayer::isPlaying).count();
	}
}
