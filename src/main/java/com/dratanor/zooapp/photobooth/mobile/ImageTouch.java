package com.dratanor.zooapp.photobooth.mobile;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves a MATRIX ImageView's picture by touch: one finger drags it, two fingers zoom it by
 * pinching and turn it by twisting. Each gesture can be switched on or off.
 */
public class ImageTouch implements View.OnTouchListener {

	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private Matrix matrix, savedMatrix;
	private boolean isDrag, isRotate, isZoom, isConsumeTouch;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDistance = 1f;
	private float oldRotation = 0f;

	/**
	 * @param matrix the picture's matrix, changed by the gestures
	 * @param savedMatrix the matrix as it was when the gesture began
	 * @param isDrag one finger moves the picture
	 * @param isRotate two fingers turn the picture
	 * @param isZoom two fingers zoom the picture
	 * @param isConsumeTouch the view takes the touch, so it gets the whole gesture
	 */
	public ImageTouch(Matrix matrix, Matrix savedMatrix, boolean isDrag, boolean isRotate,
			boolean isZoom, boolean isConsumeTouch) {
		this.matrix = matrix;
		this.savedMatrix = savedMatrix;
		this.isDrag = isDrag;
		this.isRotate = isRotate;
		this.isZoom = isZoom;
		this.isConsumeTouch = isConsumeTouch;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			oldRotation = rotation(event);
			if (oldDistance > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG && isDrag) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				matrix.set(savedMatrix);
				if (isZoom) {
					float scale = spacing(event) / oldDistance;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				if (isRotate) {
					matrix.postRotate(rotation(event) - oldRotation, mid.x, mid.y);
				}
			}
			break;
		}

		view.setImageMatrix(matrix);
		return isConsumeTouch;
	}

	/** Distance between the first two fingers. */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Angle in degrees of the line from the second finger to the first. */
	private float rotation(MotionEvent event) {
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(y, x));
	}
}
