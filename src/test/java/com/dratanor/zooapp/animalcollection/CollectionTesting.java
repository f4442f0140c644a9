package com.dratanor.zooapp.animalcollection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.ui.ZooActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the collection, badge and donation tests share. */
public class CollectionTesting {
	/** Runs the main looper until the condition holds (Ion answers arrive there), for at most 10 s. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// the detail page fills its views 100 ms after the data is there
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(condition.getAsBoolean());
	}

	/** The app from its start, on the home page. */
	public static ZooActivity start() {
		return Robolectric.buildActivity(ZooActivity.class).setup().get();
	}

	/** Opens "Animal Collection" from the home tile and taps the animal at this grid position. */
	public static ZooActivity openAnimal(int position) {
		ZooActivity activity = start();
		activity.findViewById(R.id.homepage_animalcollection).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) activity.findViewById(R.id.animalcollection_grid)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return activity;
	}

	/** Puts one of the stub's images in the app's cache as if downloaded before. */
	public static void cache(Context context, String name, String stubImage) throws Exception {
		Files.write(new File(context.getExternalCacheDir(), name).toPath(),
				StubServer.data("collection/" + stubImage));
	}

	public static Fragment top(ZooActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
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

	/** The drawable Ion shows for a load("") with a local placeholder: that resource. */
	public static int ionImage(ImageView view) throws Exception {
		Field field = view.getDrawable().getClass().getDeclaredField("placeholderResource");
		field.setAccessible(true);
		return field.getInt(view.getDrawable());
	}

	/** The resource the detail page's cover shows, -1 for a picture from a file, 0 for none. */
	public static int cover(View page) {
		Drawable cover = ((ImageView) page.findViewById(R.id.animalcollection_detail_image_cover)).getDrawable();
		return cover == null || ((BitmapDrawable) cover).getBitmap() == null ? 0 : shadowOf(cover).getCreatedFromResId();
	}

	/** How many calls the stub server had to this endpoint. */
	public static int requests(String endpoint) {
		List<StubServer.Request> requests;
		try {
			requests = StubServer.start().requests;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		int n = 0;
		synchronized (requests) {
			for (StubServer.Request request : requests)
				if (request.path.endsWith(endpoint))
					n++;
		}
		return n;
	}
}
