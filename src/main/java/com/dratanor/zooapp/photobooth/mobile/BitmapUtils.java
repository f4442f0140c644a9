package com.dratanor.zooapp.photobooth.mobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers for the photo booth bitmaps: reading the EXIF orientation, turning a photo
 * upright, decoding a file scaled down, and drawing a view into a bitmap.
 */
public class BitmapUtils {

	/**
	 * Reads the EXIF TAG_ORIENTATION of the file. A file without the tag gives
	 * ORIENTATION_NORMAL, so it is not turned.
	 */
	public static int resolveBitmapOrientation(File bitmapFile) throws IOException {
		ExifInterface exif = new ExifInterface(bitmapFile.getAbsolutePath());
		return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	}

	/**
	 * Turns (and flips) the bitmap as its EXIF orientation says. Returns the bitmap itself when
	 * the orientation is normal or unknown.
	 */
	public static Bitmap applyOrientation(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setScale(1, -1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		default:
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Decodes the file subsampled, then scaled so that it fits in width x height keeping its
	 * proportions. Returns null when the file cannot be decoded.
	 */
	public static Bitmap getScaleBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}

		options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}

		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}

	/**
	 * Decodes the whole file. Returns null when the file cannot be decoded.
	 */
	public static Bitmap loadPhotoBitmap(String absPath) {
		return BitmapFactory.decodeFile(absPath);
	}

	/**
	 * Draws the view with its children into a new bitmap of the view's size. Unless
	 * isTransparent, the bitmap is first filled white, so that a JPEG of it has no black where
	 * nothing was drawn.
	 */
	public static Bitmap getBitmapFromView(View view, boolean isTransparent) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (!isTransparent) {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return bitmap;
	}
}
