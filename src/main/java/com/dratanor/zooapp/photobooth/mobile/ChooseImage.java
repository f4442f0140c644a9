/*
 * Lets the user take a photo with the camera or pick one from a gallery app, optionally crop it,
 * and then asks the hosting ZooActivity to open the "choose_frame" page. The click handlers and
 * the contest dialog start outside activities with the request codes below. onActivityResult
 * receives their results, and a crop started by doCrop comes back there as CROP_FROM_CAMERA. Steps
 * share state through fields: mImageCaptureUri points at the current working file and is
 * reassigned at each step, while tempFile and photo carry the picked file and its decoded bitmap
 * into getFromTempImage. The chosen bitmap is written as JPEG to temp_image.jpg, on external
 * storage when it is mounted and otherwise in the app cache directory.
 */
package com.dratanor.zooapp.photobooth.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.utils.LogManager;
import com.dratanor.zooapp.utils.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseImage extends Fragment {

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult;
	 * CROP_FROM_CAMERA is also used when cropping gallery images, since doCrop serves both paths.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;

	/**
	 * Target bounds for the sampled decode and the crop output; with both at 600 the crop request
	 * asks for a 1:1 square.
	 */
	private static final int IMAGE_WIDTH = 600;
	private static final int IMAGE_HEIGHT = 600;

	private static final int RESCALE_IMAGE_FACTOR = 2;
	private static final boolean isRescaleImage = true;
	
	/**
	 * useCropPrompt decides whether the user is asked to crop before going on; isJoinContest is
	 * passed to loadPage and ends up true only when the pick started from the contest dialog.
	 */
	boolean useCropPrompt = true;
	boolean isChoosePhoto = false;
	boolean isPhotoUploaded = false;
	boolean isJoinContest = false;

	RelativeLayout LayoutGallery, LayoutCamera, LayoutContest;
	TextView txtTermCondition;
	ImageView imgCover;
	/**
	 * Working file URI, reassigned by onCreateView, the camera handler, onActivityResult and
	 * doCrop, and cleared by the crop picker's cancel listener, so what it points at depends on
	 * which step ran last.
	 */
	private Uri mImageCaptureUri;
	AlertDialog dialog;
	File tempFile;
	/**
	 * Static, so one value is shared by every instance and rewritten on each onCreateView.
	 */
	static int imageSize;
	/**
	 * photo is the bitmap being processed across onActivityResult and getFromTempImage;
	 * imageBitmap only holds the sampled decode inside getFromTempImage.
	 */
	Bitmap photo;
	Bitmap imageBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.activity_choose_image, container,
				false);
		// Converts 150dp to pixels, for example 300 on a display with density 2.
		imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
		// The contest dialog is built once here, before the listener that shows it is attached.
		initDialog();
		
		// The starting working path is temp_image.jpg; a camera capture later switches it to
		// temp.jpg.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			mImageCaptureUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), File.separator
					+ "temp_image.jpg"));
		else
			mImageCaptureUri = Uri.fromFile(new File(getActivity()
					.getCacheDir(), File.separator + "temp_image.jpg"));

		LayoutCamera = (RelativeLayout) mView.findViewById(R.id.LayoutCamera);
		LayoutGallery = (RelativeLayout) mView.findViewById(R.id.LayoutGallery);
		LayoutContest = (RelativeLayout) mView.findViewById(R.id.LayoutContest);
		txtTermCondition = (TextView) mView
				.findViewById(R.id.txtTermCondition);
		imgCover = (ImageView) mView.findViewById(R.id.imgCover);

		// size photo cover at a 685:464 aspect ratio
		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int heightscreen = display.getHeight();
		
		// The cast needs imgCover's parent in the layout to be a LinearLayout; any other parent
		// throws ClassCastException here.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgCover.getLayoutParams();
		// On a screen 1280 pixels tall the height is 1280/3.2 = 400, and the width below is
		// 400*685/464 = 590 after integer division.
		layoutParams.height = (int) (heightscreen/3.2);
		System.out.println("layoutParams.height " + layoutParams.height);
		layoutParams.width = (layoutParams.height * 685)/464;
		System.out.println("layoutParams.width " + layoutParams.width);
		imgCover.setLayoutParams(layoutParams);

		txtTermCondition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment fragment =  new TermCondition();
				Util.addFragment(getFragmentManager(), fragment, fragment.getClass().getName());
			}
		});
		
		LayoutContest.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only when this operator check in Util passes does the camera/gallery dialog
				// open; otherwise a long toast with photo_contest_toast is shown.
				if(Util.isIndosatOperator(getActivity())){
					dialog.show();
				}
				else{
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.photo_contest_toast), Toast.LENGTH_LONG).show();
				}
				
			}
		});

		LayoutCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isJoinContest = false;
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size image to temp.jpg through EXTRA_OUTPUT;
				// onActivityResult rebuilds this same path rather than reading it from the field.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					mImageCaptureUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), File.separator
							+ "temp.jpg"));
				} else
					mImageCaptureUri = Uri.fromFile(new File(getActivity()
							.getCacheDir(), File.separator + "temp.jpg"));

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				
				// If no camera app handles the intent, the exception is only printed and the tap
				// does nothing else.
				try {
					startActivityForResult(intent, PICK_FROM_CAMERA);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		LayoutGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isJoinContest = false;
				
				// Any app that returns image content can answer, and the chooser lets the user
				// pick among them each time.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(
						Intent.createChooser(intent,
								getString(R.string.complete_action_using)),
						PICK_FROM_FILE);
			}
		});

		return mView;
	}

	/**
	 * Builds the two-item dialog: position 0 maps to the camera, any other position to the
	 * gallery, and both reuse the layouts' click handlers so they behave exactly like direct taps
	 * apart from the contest flag.
	 */
	private void initDialog() {
		String[] items = {getString(R.string.take_from_camera), getString(R.string.select_from_gallery)};


		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item,items);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(R.string.select_image));
		builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int item ) {
				if (item==0){
					// performClick runs the layout's handler synchronously, and that handler
					// clears isJoinContest, so the flag has to be set to true afterwards for the
					// pick to count as a contest entry.
					LayoutCamera.performClick();
					isJoinContest = true;
				}
				else {
					LayoutGallery.performClick();
					isJoinContest = true;
				}
			}
		} );


		dialog = builder.create();
	}
	
	/**
	 * Handles only RESULT_OK results, so cancelled picks and crops are ignored. A camera result is
	 * decoded, rotated and rewritten; a gallery result is turned into a file path; a crop result
	 * is saved as temp_image.jpg. The first two then either offer a crop or go straight on to the
	 * choose_frame page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				
				LogManager.debug("choose image : PICK_FROM_CAMERA");


				// -1 means no orientation could be read, and the rotation step below is then
				// skipped.
				int imgOrientation = -1;
				try {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						imgOrientation = BitmapUtils.resolveBitmapOrientation(new File(Environment.getExternalStorageDirectory(), File.separator+ "temp.jpg"));
					else
						imgOrientation = BitmapUtils.resolveBitmapOrientation(new File(getActivity().getCacheDir(), File.separator+ "temp.jpg"));
	
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				System.out.println("imgOrientation "+imgOrientation);
				
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					mImageCaptureUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), File.separator
							+ "temp.jpg"));
				} else
					mImageCaptureUri = Uri.fromFile(new File(getActivity()
							.getCacheDir(), File.separator + "temp.jpg"));

				// get scale down bitmap
				photo = BitmapUtils.getScaleBitmap(mImageCaptureUri.getPath(),
						IMAGE_WIDTH, IMAGE_HEIGHT);
				
				// A null decode skips everything below, so no page is loaded and isChoosePhoto
				// stays unchanged.
				if (photo != null) {
					if(imgOrientation > -1)
						photo = BitmapUtils.applyOrientation(photo, imgOrientation);
					
					try {
						// Overwrites temp.jpg with the downscaled, rotated bitmap at JPEG quality
						// 100, so a later crop or getFromTempImage works on the smaller image.
						FileOutputStream fos = new FileOutputStream(
								mImageCaptureUri.getPath());
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();

						if (useCropPrompt) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									getActivity());
							alertbox.setTitle("");
							alertbox.setMessage(R.string.do_you_want_crop_picture);
							alertbox.setPositiveButton(
									getString(R.string.yes),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											doCrop();

										}
									});
							alertbox.setNeutralButton(
									getString(R.string.no),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											// Here mImageCaptureUri still points at temp.jpg;
											// getFromTempImage reads it and copies it to
											// temp_image.jpg before the page loads.
											tempFile = new File(ImageFilePath
													.getPath(getActivity(),
															mImageCaptureUri));
											getFromTempImage();
											onActivityResult(-1, -1, null);
											
											((ZooActivity) getActivity()).loadPage("choose_frame",	"temp",	isJoinContest);
										}
									});
							alertbox.show();
						} else {
							// The camera path passes "temp" as the second loadPage argument, while
							// the gallery and crop paths pass an empty string.
							tempFile = new File(ImageFilePath.getPath(
									getActivity(), mImageCaptureUri));
							getFromTempImage();
							
							onActivityResult(-1, -1, null);
							
							((ZooActivity) getActivity()).loadPage(
									"choose_frame", "temp",isJoinContest);
						}
					} catch (Exception ex) {
					}
					
					// Set even when the write above threw, because that exception is caught
					// without logging.
					isChoosePhoto = true;
				}

				break;

			case PICK_FROM_FILE:
				
				LogManager.debug("choose image : PICK_FROM_FILE");
				
				// A gallery result is expected to carry an intent, since a null data would throw
				// here; the content URI is turned into a file path through ImageFilePath and back
				// into a file URI so later steps can open it as a file.
				mImageCaptureUri = data.getData();
				File file = new File(ImageFilePath.getPath(getActivity(),
						mImageCaptureUri));
				mImageCaptureUri = Uri.fromFile(file);

				// Same crop prompt as the camera path, except that the gallery image is not
				// downscaled or rewritten before the crop.
				if (useCropPrompt) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							getActivity());
					alertbox.setTitle("");
					alertbox.setMessage(R.string.do_you_want_crop_picture);
					alertbox.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									doCrop();
								}
							});
					alertbox.setNeutralButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									tempFile = new File(ImageFilePath.getPath(
											getActivity(), mImageCaptureUri));
									getFromTempImage();
									isChoosePhoto = true;
									
									onActivityResult(-1, -1, null);
									
									((ZooActivity) getActivity()).loadPage(
											"choose_frame", "", isJoinContest);
								}
							});
					alertbox.show();
				} else {
					tempFile = new File(ImageFilePath.getPath(getActivity(),
							mImageCaptureUri));
					getFromTempImage();
					isChoosePhoto = true;
					
					onActivityResult(-1, -1, null);
					
					((ZooActivity) getActivity()).loadPage("choose_frame",
							"", isJoinContest);
				}

				break;

			case CROP_FROM_CAMERA:
				
				LogManager.debug("choose image : CROP_FROM_CAMERA");
				
				// crop image result; a crop app may return no intent or no extras
				Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : Bundle.EMPTY;

				if (extras != null) {
					// A bitmap in the "data" extra is used ahead of the file that doCrop asked the
					// crop app to write through EXTRA_OUTPUT.
					if (extras.getParcelable("data") != null) {
						photo = (Bitmap) extras.getParcelable("data");

					} else {
						// no bitmap returned, read the cropped file instead
						photo = BitmapUtils.getScaleBitmap(mImageCaptureUri.getPath(),
								IMAGE_WIDTH, IMAGE_HEIGHT);

					}
					
					isChoosePhoto = true;
					
					if (photo != null) {		
						
						try {
							// This local shadows the field, so the field keeps pointing at the
							// crop output.
							Uri mImageCaptureUri;
							
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								mImageCaptureUri = Uri
										.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												File.separator
														+ "temp_image.jpg"));
							} else
								mImageCaptureUri = Uri.fromFile(new File(
										getActivity().getCacheDir(),
										File.separator + "temp_image.jpg"));
							
							// Writes the cropped bitmap at quality 100; when it was read from the
							// file, this rewrites that same temp_image.jpg in place.
							FileOutputStream fos = new FileOutputStream(
									mImageCaptureUri.getPath());
							BufferedOutputStream bos = new BufferedOutputStream(
									fos);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						((ZooActivity) getActivity()).loadPage("choose_frame",
								"", isJoinContest);
					}
				}

				new File(mImageCaptureUri.getPath());

				break;
			}
		}
	}

	/**
	 * Looks for activities that answer the camera crop action for images: with none it shows a
	 * toast, with one it launches it directly, and with several it lists them by label and icon in
	 * a dialog. The input is the current mImageCaptureUri, and the field is then pointed at
	 * temp_image.jpg, the EXTRA_OUTPUT target that the CROP_FROM_CAMERA branch reads back.
	 */
	private void doCrop() {

		ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);

		int size = list.size();

		if (size == 0) {
			Toast.makeText(getActivity(),
					getString(R.string.cannot_find_image_crop_app),
					Toast.LENGTH_SHORT).show();

			return;
		} else {
			// The source URI has to be set before mImageCaptureUri is reassigned to the output
			// path below; reversing the two steps would pass the output file in as the source.
			intent.setData(mImageCaptureUri);

			int outputX = IMAGE_WIDTH;
			int outputY = IMAGE_HEIGHT;

			System.out.println("outputX " + outputX + " outputY " + outputY);

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
				mImageCaptureUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), File.separator
						+ "temp_image.jpg"));
			else
				mImageCaptureUri = Uri.fromFile(new File(getActivity()
						.getCacheDir(), File.separator + "temp_image.jpg"));

			// Asks for a 600x600 output at a 1:1 aspect, with the selection scaled to fill it.
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

			if (size == 1) {
				// Copies the shared intent and pins it to the one resolved activity, so no chooser
				// is shown.
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));

				startActivityForResult(i, CROP_FROM_CAMERA);
			} else {
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();

					co.title = getActivity().getPackageManager()
							.getApplicationLabel(res.activityInfo.applicationInfo);
					co.icon = getActivity().getPackageManager().getApplicationIcon(
							res.activityInfo.applicationInfo);
					// Each option gets its own copy of the intent, so setComponent on one does not
					// change the others.
					co.appIntent = new Intent(intent);

					co.appIntent
							.setComponent(new ComponentName(
									res.activityInfo.packageName,
									res.activityInfo.name));

					cropOptions.add(co);
				}

				CropOptionAdapter adapter = new CropOptionAdapter(getActivity()
						.getApplicationContext(), cropOptions);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getString(R.string.choose_crop_app));
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								// item is a position in cropOptions, which follows the order of
								// list.
								startActivityForResult(cropOptions.get(item).appIntent,
										CROP_FROM_CAMERA);
							}
						});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

						// If the user cancels the picker, the pending output file is removed and
						// the URI is cleared.
						if (mImageCaptureUri != null) {
							new File(mImageCaptureUri.getPath()).delete();
							mImageCaptureUri = null;
						}
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
	
	/**
	 * Decodes tempFile in two passes, first only its bounds and then a subsampled bitmap near
	 * 600x600, falling back to BitmapUtils.loadPhotoBitmap if that returns null. The bitmap is
	 * rotated when a stored orientation was found and written as JPEG quality 100 to
	 * temp_image.jpg. Exceptions are caught and printed, so callers go on to loadPage either way.
	 */
	private void getFromTempImage() {

		try {

			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decode: outWidth and outHeight are filled in, but no pixel memory is
			// allocated.
			options.inJustDecodeBounds = true;

			imageBitmap = null;

			FileInputStream fis = new FileInputStream(tempFile);
			BitmapFactory.decodeStream(fis, null, options);
			fis.close();

			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			int ratio = imageWidth / imageHeight;

			int imgOrientation = -1;
			try {
				imgOrientation = BitmapUtils.resolveBitmapOrientation(tempFile);

			} catch (IOException e) {
				e.printStackTrace();
			}
			
			int wantedWidth = 0, wantedHeight = 0;

			wantedWidth = IMAGE_WIDTH;
			wantedHeight = IMAGE_HEIGHT;
			
			// fix bitmap wanted
			if (wantedWidth <= 0)
				wantedWidth = IMAGE_WIDTH; // default
			if (wantedHeight <= 0)
				wantedHeight = IMAGE_HEIGHT; // default

			// Integer division per axis, and the larger result wins: a 3264x2448 image gives
			// max(5, 4) = 5, which the decoder rounds down to the power of two 4, giving 816x612;
			// an image under 600 on both sides gives 0 and is decoded at full size.
			int scaleFactor = Math.max(imageWidth / wantedWidth, imageHeight
					/ wantedHeight);

			options = new BitmapFactory.Options();
			options.inSampleSize = scaleFactor;
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inScaled = false;

			fis = new FileInputStream(tempFile);

			// options sampling
			imageBitmap = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
			
			photo = imageBitmap;
			
			// If the sampled decode returns null, the whole file is loaded through BitmapUtils on
			// its absolute path.
			if (photo == null) {
				photo = BitmapUtils.loadPhotoBitmap(tempFile.getAbsolutePath());
			}
			
			if (photo != null) {		
				
				if(imgOrientation > -1)
					photo = BitmapUtils.applyOrientation(photo, imgOrientation);
				
				try {
					// A local, so this write leaves the mImageCaptureUri field unchanged.
					Uri mImageCaptureUri;
					
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						mImageCaptureUri = Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										File.separator
												+ "temp_image.jpg"));
					} else
						mImageCaptureUri = Uri.fromFile(new File(
								getActivity().getCacheDir(),
								File.separator + "temp_image.jpg"));
					
					FileOutputStream fos = new FileOutputStream(
							mImageCaptureUri.getPath());
					BufferedOutputStream bos = new BufferedOutputStream(
							fos);
					photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
	
			if (imageBitmap.isRecycled()) {
				imageBitmap.recycle();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
