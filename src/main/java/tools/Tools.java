package tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dratanor.animaltrivia.MainApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * Static helpers of the trivia game: reading assets and streams, scaling bitmaps, shuffling and
 * list sizing.
 */
public class Tools {

	private static Random random = new Random();

	/**
	 * Reads every character of the reader into one string, then closes it.
	 */
	public static String inputStreamReaderToString(InputStreamReader isr) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		int read;
		try {
			while ((read = isr.read(buffer)) != -1) {
				sb.append(buffer, 0, read);
			}
		} finally {
			isr.close();
		}
		return sb.toString();
	}

	/**
	 * Decodes an image from the app's assets, e.g. "lion_small.png". Null options decode with the
	 * defaults; a missing or unreadable file gives null.
	 */
	public static Bitmap getImage(String name, BitmapFactory.Options options) {
		InputStream is = null;
		try {
			is = MainApp.getInstance().getAssets().open(name);
			return BitmapFactory.decodeStream(is, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException e) {}
			}
		}
	}

	/**
	 * Reads the stream to its end into a byte array.
	 */
	public static byte[] getBytesFromInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = is.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	/**
	 * Scales the bitmap to exactly width x height; filter smooths the result.
	 */
	public static Bitmap resizeImage(Bitmap image, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(image, width, height, filter);
	}

	/**
	 * Scales the bitmap to the given width, keeping its aspect ratio.
	 */
	public static Bitmap resizeImageByWidth(Bitmap image, int width, boolean filter) {
		int height = (int) ((float) image.getHeight() * width / image.getWidth());
		return Bitmap.createScaledBitmap(image, width, height, filter);
	}

	/**
	 * Scales the bitmap to the given height, keeping its aspect ratio.
	 */
	public static Bitmap resizeImageByHeight(Bitmap image, int height, boolean filter) {
		int width = (int) ((float) image.getWidth() * height / image.getHeight());
		return Bitmap.createScaledBitmap(image, width, height, filter);
	}

	/**
	 * Shuffles the array in place (Fisher-Yates).
	 */
	public static <T> void shuffleArray(T[] array) {
		for (int i = array.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			T temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers, so it shows every row without
	 * scrolling of its own.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
