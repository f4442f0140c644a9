/*
 * Lets the user take or pick a photo, optionally crop it, place it under a frame overlay fetched
 * from the server, and upload the combined picture. Camera, gallery and crop results all arrive in
 * onActivityResult and share mImageCaptureUri and photo. The working copy is temp_image.jpg, kept
 * on external storage when it is mounted and in the cache directory otherwise. getFromTempImage
 * decodes, downsamples and rotates that file, and loadTempImage shows the result in imgFrame with
 * a centring matrix and a touch handler. GetFrame fills frameList at creation and selects its
 * first entry, which sets frameId; the finish button then saves finalBitmap and starts
 * ChangePhotoTask, which uploads it and opens the done page.
 */
package com.dratanor.zooapp.photobooth.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseFrame extends Fragment{
	
	org.lucasr.twowayview.TwoWayView lvFrame;
	ImageView imgFrame, imgDesign;
	RelativeLayout LayoutFrame, LayoutFinish, LayoutRetakePhoto;
	
	Bitmap imageBitmap, finalBitmap;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ProgressDialog progressDialog;
	FramePhotoAdapter adapter;
	/**
	 * Sent as the UserID form part of every upload.
	 */
	final private String USER_ID = "1";
	
	private static final int IMAGE_WIDTH = 600, IMAGE_HEIGHT = 600, RESCALE_IMAGE_FACTOR = 2;
	private static final boolean isRescaleImage = true;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * camera, crop and gallery results apart.
	 */
	private static final int PICK_FROM_CAMERA = 1, CROP_FROM_CAMERA = 2, PICK_FROM_FILE = 3;
	/**
	 * Points at the photo being worked on. The picker dialog, onActivityResult and doCrop all
	 * reassign it; doCrop sets it to the crop output file, and cancelling the crop chooser sets it
	 * to null.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Pixel size of 150 dp, recomputed in each onCreateView; it is static, so every instance sees
	 * the last value written.
	 */
	static int imageSize;
	File tempFile;
    Bitmap photo;
    boolean useCropPrompt = true;
    /**
     * isChoosePhoto is set once a camera, crop or gallery result produces a photo; isPhotoUploaded
     * takes the outcome of the last ChangePhotoTask.
     */
    boolean isChoosePhoto = false, isPhotoUploaded = false;
    GetFrame task;
    /**
     * One map per frame with keys id, name, image and selected, where selected is "1" for the
     * single highlighted entry after loadSelectedFrame runs and "0" for the rest.
     */
    ArrayList<HashMap<String, String>> frameList = new ArrayList<HashMap<String,String>>();
    /**
     * Stays "-1" until loadSelectedFrame reads an id from frameList; uploadCoverPhoto sends it as
     * frame_id.
     */
    String frameId = "-1";
    
    /**
     * Read from the arguments and handed on to loadPage after a successful upload.
     */
    boolean isJoinContest = false;
    
 	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View mView =  inflater.inflate(R.layout.activity_choose_frame, container, false);	
		// The image loader is set up here, before any frame overlay is displayed through
		// imageLoader.
		MainFunction.initImageLoader(getActivity().getApplicationContext());
        // Transparent placeholders mean a missing or failed overlay shows nothing over the photo;
        // loaded overlays are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.color.transparent)
        .showImageForEmptyUri(R.color.transparent)
        .showImageOnFail(R.color.transparent)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
        // Converts 150 dp to pixels for this screen, e.g. 300 at a density of 2.
        imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getActivity().getResources().getDisplayMetrics());
         	
        
        // The arguments must exist and carry a non-null "temp" string, or the equals call throws.
        // An empty value starts from temp_image.jpg and any other value from temp.jpg;
        // loadTempImage below loads whichever file this picks.
        Bundle bundle = getArguments();
        if(bundle.getString("temp").equals("")){
    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + "temp_image" + ".jpg"));
			} else {
				mImageCaptureUri = Uri.fromFile(new File(
						getActivity().getCacheDir(), File.separator + "temp_image" + ".jpg"));
			}	
        }else{
        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + "temp" + ".jpg"));
			} else {
				mImageCaptureUri = Uri.fromFile(new File(
						getActivity().getCacheDir(), File.separator + "temp" + ".jpg"));
			}
        }
        
        isJoinContest = bundle.getBoolean("isJoinContest", false);
              
        // Item 0 is the camera and item 1 the gallery; the click handler tests the index against
        // this order.
        final String[] items = new String[] {getString(R.string.take_from_camera), getString(R.string.select_from_gallery)};							
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item,items);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(getString(R.string.select_image));
		
		builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
		    @Override
            public void onClick( DialogInterface dialog, int item ) {
		        if (item == 0) {
		        	// The camera writes its full-size picture to the EXTRA_OUTPUT file,
		        	// temp_image.jpg, so the PICK_FROM_CAMERA case reads the photo from that file
		        	// rather than from the result intent.
		        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + "temp_image" + ".jpg"));
					} else {
						mImageCaptureUri = Uri.fromFile(new File(
								getActivity().getCacheDir(), File.separator + "temp_image" + ".jpg"));
					}	   
		        	intent.putExtra(MediaStore.EXTRA_OUTPUT,
		        	mImageCaptureUri);

		        	// Without a camera app the error is only printed and nothing opens.
		        	try {
		        	startActivityForResult(intent,
		        	PICK_FROM_CAMERA);
		        	
		        	} catch (ActivityNotFoundException e) 
		        	{
		        	e.printStackTrace();
		        	}
		        } else {
		        	// ACTION_GET_CONTENT with an image type lets any picker app return a URI,
		        	// which the PICK_FROM_FILE case turns into a file path.
		        	Intent intent = new Intent();
		        	intent.setType("image/*");
		        	intent.setAction(Intent.ACTION_GET_CONTENT);
		        	startActivityForResult(Intent.createChooser(intent, getString(R.string.complete_action_using)), PICK_FROM_FILE);
		        }
		    }
		} );
		
		// Built once here and shown again on every retake tap.
		final AlertDialog dialog = builder.create();
		
        
		LayoutFinish = (RelativeLayout) mView.findViewById(R.id.LayoutFinish);
		LayoutRetakePhoto = (RelativeLayout) mView.findViewById(R.id.LayoutRetakePhoto);
		
		LayoutFrame = (RelativeLayout) mView.findViewById(R.id.LayoutFrame);
		imgFrame = (ImageView) mView.findViewById(R.id.imgFrame);
		imgDesign = (ImageView) mView.findViewById(R.id.imgDesign);
		lvFrame = (org.lucasr.twowayview.TwoWayView) mView.findViewById(R.id.lvFrame);
		lvFrame.setHorizontalScrollBarEnabled(false);
		lvFrame.setFocusable(false);
		LayoutFinish.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// finalBitmap is built from LayoutFrame; ChangePhotoTask later uploads
						// this same field, so it must be set before the task starts.
						finalBitmap = BitmapUtils.getBitmapFromView(LayoutFrame, false);
						
						// The current time in milliseconds keeps each saved name distinct, e.g. a
						// time of 123456 gives output_123456.jpg.
						String outputImage = "output_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
						try {
				        	Uri mImageCaptureUri;
				        	
							// This local URI shadows the field, so saving the output leaves
							// mImageCaptureUri pointing at the working photo.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + outputImage));
							} else {
								mImageCaptureUri = Uri.fromFile(new File(
										getActivity().getCacheDir(), File.separator + outputImage));
							}	
							
				            // try-with-resources closes the stream, which flushes its buffer, even
				            // if compress throws; quality 100 is the highest JPEG setting.
				            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mImageCaptureUri.getPath()))) {
				            	finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				            }

	                    }catch (Exception e) {
	                        e.printStackTrace();
	                    }
						
						// The name is stored even when saving failed above, because that catch
						// only prints the error.
						MainFunction.saveSharePref(getActivity(), "output_image", outputImage);
												
						// Each tap starts a new upload task; the field keeps only the latest one.
						changePhotoTask = new ChangePhotoTask();
						MainFunction.executeTask(changePhotoTask, new String[]{});
						
					}
		});
		
		LayoutRetakePhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		
		// arrangeLayout must run before loadTempImage, which centres the photo using the frame
		// width and height set there.
		arrangeLayout();
		loadTempImage();
		
		// The frame list is fetched on every view creation; its onPostExecute selects the first
		// frame.
		task = new GetFrame();
		MainFunction.executeTask(task, new String[]{});
		
		return mView;
	}
	
	private void arrangeLayout(){
		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		int widthscreen = display.getWidth();
		
		LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams) LayoutFrame.getLayoutParams();
    	// Makes LayoutFrame a square of the screen width divided by 1.2, e.g. 1080 gives 900 by
    	// 900. The cast requires that its parent is a LinearLayout.
    	parameters.width = (int) (widthscreen/1.2);
    	parameters.height = parameters.width;
    	LayoutFrame.setLayoutParams(parameters);
	}
	
	private void loadTempImage(){
		
		// Re-derives tempFile from the current mImageCaptureUri and decodes it into photo. If the
		// file is missing, photo keeps its previous value, null on the first load, and
		// photo.getWidth below then throws into the catch so nothing is shown.
		tempFile = new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri));
		getFromTempImage();
		
		try{
			
			imgFrame.setImageBitmap(photo);
			
			WindowManager mWinMgr = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		    int displayWidth = mWinMgr.getDefaultDisplay().getWidth();
		    int displayHeight = mWinMgr.getDefaultDisplay().getHeight();
		    
		    // The MATRIX scale type makes the view draw with the matrix set below instead of
		    // fitting the bitmap itself.
		    imgFrame.setScaleType(ImageView.ScaleType.MATRIX);
		    imgFrame.setAdjustViewBounds(false);
            
            int imgWidth = photo.getWidth();
            int imgHeight = photo.getHeight();
            
            // Both widths are ints, so the division truncates: a 1080-pixel screen and a 600-pixel
            // image give 1 + 1 = 2, and equal widths keep 1. Only width is compared; the height
            // uses the same factor.
            float scale = 1;
            
            if(imgWidth < displayWidth){
            	scale = scale + (displayWidth / imgWidth);
            }else if(imgWidth > displayWidth){
            	scale = scale + (imgWidth / displayWidth);
            }
            
           
            System.out.println("IMGWIDTH " + imgWidth);
            System.out.println("imgHeight " + imgHeight);
            
            System.out.println("scale " + scale);
            System.out.println("(displayWidth - imgWidth)/2 " + (displayWidth - (imgWidth * scale)) / 2);
            System.out.println("(displayHeight - imgHeight)/2 " + (displayHeight - (imgHeight * scale)) / 2);
            
            
            // matrix.set copies the identity savedMatrix, so the scale and translation start from
            // an empty transform.
            Matrix matrix = new Matrix();
            Matrix savedMatrix = new Matrix();
            matrix.set(savedMatrix);
            matrix.postScale(scale, scale);
            // Centers the scaled image in LayoutFrame, the square that arrangeLayout sized. For
            // example, with frame 900, image 600 and scale 2, the offset is (900 - 1200) / 2 = -150.
            matrix.postTranslate((LayoutFrame.getLayoutParams().width - (imgWidth * scale)) / 2,
                    (LayoutFrame.getLayoutParams().height - (imgHeight * scale)) / 2);
            
            imgFrame.setImageMatrix(matrix);
            // The same matrix objects go to ImageTouch, so later touch changes build on the
            // transform set here.
            imgFrame.setOnTouchListener(new ImageTouch(matrix, savedMatrix, true, false, true, true));
                      		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Cancelled or failed results fall through with no change.
		if(resultCode == Activity.RESULT_OK){			
			switch (requestCode){
				case PICK_FROM_CAMERA : {		
					
					// -1 means unknown; the rotation step below runs only for values above -1.
					int imgOrientation = -1;
	            	
		        	// The orientation is read from the camera's file before that file is
		        	// overwritten below, since the JPEG written by compress carries no EXIF
		        	// orientation.
		        	try {
		        		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							imgOrientation = BitmapUtils.resolveBitmapOrientation(new File(Environment.getExternalStorageDirectory(), File.separator + "temp_image" + ".jpg"));
						} else {
							imgOrientation = BitmapUtils.resolveBitmapOrientation(new File(
									getActivity().getCacheDir(), File.separator + "temp_image" + ".jpg"));
						}		
					
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					System.out.println("imgOrientation " + imgOrientation);

						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        				mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + "temp_image" + ".jpg"));
						} else {
							mImageCaptureUri = Uri.fromFile(new File(
									getActivity().getCacheDir(), File.separator + "temp_image" + ".jpg"));
						}	
						
						// Decodes temp_image.jpg bounded by the 600 by 600 constants; a null
						// result skips the rest of this case.
						photo = BitmapUtils.getScaleBitmap(mImageCaptureUri.getPath(), IMAGE_WIDTH, IMAGE_HEIGHT);
						
						if(photo != null){	
							
							if (imgOrientation > -1) {
								
								photo = BitmapUtils.applyOrientation(photo,imgOrientation);
							}
							
							// Writes the rotated bitmap back over temp_image.jpg, so the crop
							// activity and getFromTempImage read an upright file.
							try {
								
					            FileOutputStream fos = new FileOutputStream(mImageCaptureUri.getPath());
					            BufferedOutputStream bos = new BufferedOutputStream(fos);
					            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					            bos.flush();
					            bos.close();
					            
					            // With the prompt, Yes hands temp_image.jpg to doCrop, whose
					            // result returns as CROP_FROM_CAMERA; No reloads the file straight
					            // into the view.
					            if(useCropPrompt){
					            	AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
									alertbox.setTitle("");
									alertbox.setMessage(R.string.do_you_want_crop_picture);
									alertbox.setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialogInterface, final int which) {
											doCrop();
										}
									});
									alertbox.setNeutralButton(getString(R.string.no),
											new android.content.DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialogInterface, int which) {
													tempFile = new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri));
													getFromTempImage();
													onActivityResult(Activity.RESULT_OK, -1, null);
													loadTempImage();
												}
											});
									alertbox.show();
					            }else{
					            	tempFile = new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri));
									getFromTempImage();
									onActivityResult(Activity.RESULT_OK, -1, null);
									loadTempImage();
					            }
							
		                    }catch (Exception e) {
		                    }
							
							// Set as soon as the decoded photo is non-null, before the user
							// answers the crop prompt.
							isChoosePhoto = true;
								
						}
				}break;
				case CROP_FROM_CAMERA : {
					
					// A cropper may return the bitmap inline under "data". Otherwise, also when it
					// returns no intent or no extras, the result is read from the EXTRA_OUTPUT file
					// that doCrop set.
					Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : Bundle.EMPTY;
					if(extras != null){
						if (extras.getParcelable("data") != null) {
							photo = extras.getParcelable("data");
			            }else{
			            	// The cropper wrote to the file that doCrop put in EXTRA_OUTPUT, which
			            	// is what the mImageCaptureUri field names at this point.
			            	photo = BitmapUtils.getScaleBitmap(mImageCaptureUri.getPath(), IMAGE_WIDTH, IMAGE_HEIGHT);
			            }
						
						isChoosePhoto = true;
						
						if(photo != null){
					
					        try {
					        	
					        	// A local URI for temp_image.jpg, so the field is left as it is;
					        	// the inline or decoded crop is written there for loadTempImage to
					        	// read back.
					        	Uri mImageCaptureUri;
		        				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		        					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + "temp_image" + ".jpg"));
								} else {
									mImageCaptureUri = Uri.fromFile(new File(
											getActivity().getCacheDir(), File.separator + "temp_image" + ".jpg"));
								}
					            FileOutputStream fos = new FileOutputStream(mImageCaptureUri.getPath());
					            BufferedOutputStream bos = new BufferedOutputStream(fos);
					            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					            bos.flush();
					            bos.close();
		                    }catch (Exception e) {
		                        e.printStackTrace();
		                    }
							
					        loadTempImage();
		                    
						}
					
					}
					
					new File(mImageCaptureUri.getPath());
					
				}break;
				case PICK_FROM_FILE : {				
					
					// A RESULT_OK gallery result must carry the chosen URI in data; a null intent
					// would throw here.
					mImageCaptureUri = data.getData();
					
					File file = new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri)); 
							
					// Turns the resolved path into a file URI, so doCrop and later
					// ImageFilePath.getPath calls get a file URI instead of the picker's URI.
					mImageCaptureUri = Uri.fromFile(file);
					
					// Unlike the camera case, the picked file is not rewritten first;
					// getFromTempImage writes the upright copy to temp_image.jpg and leaves the
					// gallery file unchanged.
					if(useCropPrompt){
						AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
						alertbox.setTitle("");
						alertbox.setMessage(R.string.do_you_want_crop_picture);
						alertbox.setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialogInterface, final int which) {
								doCrop();
							}
						});
						alertbox.setNeutralButton(getString(R.string.no),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int which) {
										tempFile = new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri));
										getFromTempImage();
										isChoosePhoto = true;
										onActivityResult(Activity.RESULT_OK, -1, null);
										loadTempImage();
										
									}
								});
						alertbox.show();
					}else{
						tempFile = new File(ImageFilePath.getPath(getActivity(), mImageCaptureUri));
						getFromTempImage();
						isChoosePhoto = true;
						onActivityResult(Activity.RESULT_OK, -1, null);
						loadTempImage();					
					}					
				}break;
			}
		}
	}
	
	/**
	 * Sends the image at mImageCaptureUri to a crop activity that returns a 600 by 600 square into
	 * temp_image.jpg, with CROP_FROM_CAMERA as the request code.
	 */
	private void doCrop(){
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();						
		
		/**
		 * Open image crop app by starting an intent
		 * ‘com.android.camera.action.CROP‘.
		 */
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		/**
		 * Check if there is image cropper app installed.
		 */
		List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent,	0);

		// The count chooses the path: none shows a toast, one launches that activity directly, and
		// more open a chooser dialog.
		int size = list.size();

		/**
		 * If there is no image cropper app, display warning message
		 */
		if (size == 0) {

			Toast.makeText(getActivity(), getString(R.string.cannot_find_image_crop_app), Toast.LENGTH_SHORT).show();

		} else {

			/**
			 * Specify the image path, crop dimension and scale
			 */
			intent.setData(mImageCaptureUri);

			int outputX = IMAGE_WIDTH;
			int outputY = IMAGE_HEIGHT;
			
			System.out.println("outputX " + outputX + " outputY " + outputY);
			
			// The crop input was already set as the intent data above, so the field can now be
			// switched to the output file that the CROP_FROM_CAMERA case reads.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + "temp_image" + ".jpg"));
			} else {
				mImageCaptureUri = Uri.fromFile(new File(
						getActivity().getCacheDir(), File.separator + "temp_image" + ".jpg"));
			}		
			
			// Asks for a 600 by 600 output with a 1:1 aspect so the crop fits the square frame
			// area.
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			// Save output image in uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

			/**
			 * If there is only one image cropper app, the app will be picked as default app.
			 */
			if (size == 1) {

				// An explicit component skips any system chooser when only one activity matches.
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);
				i.setComponent(new ComponentName(res.activityInfo.packageName,res.activityInfo.name));
				startActivityForResult(i, CROP_FROM_CAMERA);
			} else {
				/**
				 * If there are more than one cropper apps, let users pick up the correct app.
				 */
				for (ResolveInfo res : list) {

					// Each option copies the shared intent and pins it to one activity, so the
					// list index picked in the dialog maps straight to its intent.
					final CropOption cropOption = new CropOption();

					cropOption.title = getActivity().getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
					cropOption.icon = getActivity().getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
					cropOption.appIntent = new Intent(intent);
					cropOption.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

					cropOptions.add(cropOption);

				}

				CropOptionAdapter adapter = new CropOptionAdapter(getActivity()
						.getApplicationContext(), cropOptions);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.choose_crop_app));
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);

					}

				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

						// Cancelling the chooser deletes the output file and clears the field.
						// Later code that reads mImageCaptureUri must handle null.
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
	 * Decodes tempFile into photo in two passes, first bounds only and then pixels at a sample
	 * size that brings it near 600 by 600, applies the EXIF rotation and writes the result to
	 * temp_image.jpg. A failure before decoding is printed and leaves photo as it was.
	 */
	private void getFromTempImage(){
		try{
	        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
	        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
	        bitmapFactoryOptions.inJustDecodeBounds = true;
	   
	        imageBitmap = null;
	        
        	FileInputStream streamIn = new FileInputStream(tempFile);
        	BitmapFactory.decodeStream(streamIn, null, bitmapFactoryOptions);
        	streamIn.close();
	    
        int imageHeight = bitmapFactoryOptions.outHeight;
        int imageWidth = bitmapFactoryOptions.outWidth;

		int ratio_x = imageWidth / imageHeight;
		
		int imgOrientation = -1;
    	
    	try {
			imgOrientation = BitmapUtils.resolveBitmapOrientation(tempFile);
		
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Target size used for downsampling, defaults to the image constants
		int viewHeight = 0;
		int viewWidth = 0;
		
		
		 
      if (viewHeight<=0){
      	viewHeight = IMAGE_HEIGHT;
      }
      if (viewWidth<=0){
      	viewWidth = IMAGE_WIDTH;
      }
	    
		// Integer ratios against 600: a 3000 by 2000 image gives 5 and 3, so finalRatio is 5. The
		// decoder rounds inSampleSize down to a power of two, here 4, giving 750 by 500; images
		// under 600 give 0, which decodes at full size.
		int ratioWidth = imageWidth / viewWidth; 
		int ratioHeight = imageHeight / viewHeight;
		int finalRatio = Math.max(ratioWidth, ratioHeight);
		
		// A fresh Options object drops inJustDecodeBounds, so the second pass returns pixels.
		bitmapFactoryOptions = new BitmapFactory.Options();
	    bitmapFactoryOptions.inSampleSize = finalRatio;
	    bitmapFactoryOptions.inDither = false;
	    bitmapFactoryOptions.inPurgeable = true;
	    bitmapFactoryOptions.inInputShareable = true;
	    bitmapFactoryOptions.inScaled = false;
	    
	    // The stream from the bounds pass was closed, so the file is opened again.
	    streamIn = new FileInputStream(tempFile);
	    
      imageBitmap = BitmapFactory.decodeStream(streamIn, null, bitmapFactoryOptions);
      streamIn.close();
	    
      photo = imageBitmap;	
      
      // Falls back to BitmapUtils.loadPhotoBitmap when the sampled decode returns null.
      if(photo == null){
		  			photo = BitmapUtils.loadPhotoBitmap(tempFile.getAbsolutePath());
      }
      
      if(photo != null){	
			
			if (imgOrientation > -1) {
				
				photo = BitmapUtils.applyOrientation(photo,imgOrientation);
			}
			
			try {
				
	        	Uri mImageCaptureUri;
	        	
				// Whatever file tempFile names, the upright copy goes to temp_image.jpg, so a
				// gallery original is not rewritten.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + "temp_image" + ".jpg"));
				} else {
					mImageCaptureUri = Uri.fromFile(new File(
							getActivity().getCacheDir(), File.separator + "temp_image" + ".jpg"));
				}		
				
	            FileOutputStream fos = new FileOutputStream(mImageCaptureUri.getPath());
	            BufferedOutputStream bos = new BufferedOutputStream(fos);
	            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	            bos.flush();
	            bos.close();
	            
	        }catch (Exception e) {
	            e.printStackTrace();
	        }			
      }	    

      if (imageBitmap.isRecycled())
		{
			imageBitmap.recycle();
		}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the adapter only while the fragment is attached, since getActivity is null otherwise;
	 * the click listener is set either way.
	 */
	private void updateFrameList(){
		if (isAdded()) {
	    	adapter = new FramePhotoAdapter(getActivity(), getActivity(), frameList);
	    	lvFrame.setAdapter(adapter);
		}
		
		lvFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				loadSelectedFrame(position);
			}

		});
	}
	
	/**
	 * Makes position the chosen frame: stores its id, loads its overlay into imgDesign and marks
	 * it alone as selected so the adapter redraws. An out-of-range position, such as 0 on an empty
	 * list, throws inside the try and leaves frameId unchanged.
	 */
	private void loadSelectedFrame(int position){	
		
		try{
			HashMap<String, String> map = frameList.get(position);
			
			frameId = map.get("id");
			
			imageLoader.displayImage(map.get("image"), imgDesign, options);		
			
			for(int i = 0; i < frameList.size(); i++){	
				HashMap<String, String> map2 = frameList.get(i);
				map2.put("selected", "0");
				frameList.set(i, map2);								
			}
			
			HashMap<String, String> map2 = frameList.get(position);
			map2.put("selected", "1");
			frameList.set(position, map2);		
			
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Posts bm as a multipart form and returns the response body as one string, lines joined
	 * without separators. On any failure it prints the error and returns null instead of throwing.
	 */
	public String uploadCoverPhoto(Bitmap bm) throws Exception {

		
		String responseText = null;

		try {
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			// Copies into a mutable ARGB_8888 bitmap before compressing at JPEG quality 100; the
			// bytes are held in memory for the request body.
			Bitmap bmTemp = bm.copy(Bitmap.Config.ARGB_8888, true);
			bmTemp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
		
			HttpClient httpClient = new DefaultHttpClient();
			String apiUrl = Consts.API_URL + "doUploadPhotoBooth.php";
			System.out.println("apiUrl: " + apiUrl);
			System.out.println("params: UID: " + USER_ID + " FID : " + frameId);
			
			HttpPost postRequest = new HttpPost(apiUrl);

			ByteArrayBody bab = new ByteArrayBody(data, "picture.jpg");

			// Parts are Photo with file name picture.jpg, UserID and frame_id, sent in
			// BROWSER_COMPATIBLE mode.
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("Photo", bab);
			reqEntity.addPart("UserID", new StringBody(USER_ID));
			reqEntity.addPart("frame_id", new StringBody(frameId));
			
			postRequest.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(postRequest);
						
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(
							response.getEntity().getContent(), "UTF-8"));

			String sResponse;
			StringBuilder s = new StringBuilder();

			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			reader.close();
			// Shutting down the connection manager releases the client's connections after the
			// body has been read.
			httpClient.getConnectionManager().shutdown();
			System.out.println("Response: " + s);

			responseText = s.toString();

			if(bm.isRecycled()){
				bm.recycle();
			}
			
			if(bmTemp.isRecycled()){
				bmTemp.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseText;
	}
	
	/**
	 * Fetches frames for ZooID 2 and puts them in frameList. Only the first entry is marked
	 * selected. A network or parse failure leaves the list as it was.
	 */
	private class GetFrame extends AsyncTask<String, String, String> {
		String status = "";
		String responseText = "";
		
		public GetFrame(){
			
		}
			
	    /**
	     * Posts ZooID=2 as a form and returns null in every case; the result goes to frameList,
	     * which onPostExecute reads on the UI thread.
	     */
	    protected String doInBackground(String... args) {
	    	
	    	String apiUrl = "";
			try{
			apiUrl = Consts.API_URL + "getFrame.php";	
			}catch(Exception e){
				return null;
			}
			try{
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(apiUrl);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				nameValuePairs
	            .add(new BasicNameValuePair(
	               	 "ZooID", "2"));
				
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				responseText = EntityUtils
	          			  .toString(client.execute(post).getEntity());
				
				if(Consts.IS_DEBUG){
					System.out.println("API Url: " + apiUrl);
					System.out.println("Response: " + responseText);
				}
			}catch(Exception e){
				return null;
			}
			
			JSONObject jsonObj = null;
			
			try{
				jsonObj = new JSONObject(responseText);
				
				String success = jsonObj.getString("success");
				
				// Any other success value, or a missing key, leaves frameList untouched. A
				// malformed entry stops the loop but keeps the entries added before it: if entry 2
				// lacks image, entries 0 and 1 stay.
				if(success.toLowerCase().equals("true")){
					
					JSONArray frameObj = jsonObj.getJSONArray("Frame");						
					// A view made again (e.g. back from the result page) loads the list anew.
					frameList.clear();
					 
					String id = "", name = "", image = "";
					JSONObject frameJson = null;
			        for(int i = 0; i < frameObj.length(); i++) {
			        	frameJson = frameObj.getJSONObject(i);
			        	
			        	id = frameJson.getString("id");
			        	name = frameJson.getString("name");
			        	image = frameJson.getString("image");
			        	
			        	HashMap<String, String> map = new HashMap<String, String>();
			        	
			        	map.put("id", id);
			        	map.put("name", name);
			        	map.put("image", image);
			        	map.put("selected", "0");
			        	
			        	// Marks the first entry selected to match the loadSelectedFrame(0) call in
			        	// onPostExecute.
			        	if(i == 0){
			        		map.put("selected", "1");
			        	}
			        	
			        	frameList.add(map);	        	
			        }
					
				}				
				
			}catch(Exception e){
				e.printStackTrace();
			}
	        
	        return null;
	    }
	    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressDialog is shared with ChangePhotoTask; whichever task shows its dialog last
			// holds the field.
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
			progressDialog.setCancelable(true);
		}
		
		@Override
	    protected void onProgressUpdate(String... values) {
	        
	    }
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the fetch, even when it failed, so it rebuilds the list
			// and tries to select entry 0.
			updateFrameList();
			loadSelectedFrame(0);
			
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
		
	}
	
	ChangePhotoTask changePhotoTask;
	private class ChangePhotoTask extends AsyncTask<String, String, String> {
		// Taken when the upload starts: the user may leave the screen before it ends.
		final Activity activity = getActivity();
		
		public ChangePhotoTask(){
			
		}
			
	    /**
	     * Uploads finalBitmap, reads success and id from the reply, then requests
	     * getPhotoBooth.php with that id to get url_photo. UI work is posted to the activity
	     * captured when the task was made.
	     */
	    protected String doInBackground(String... args) {	    	
	    	
	    	String responseText = "";
		    JSONObject jObject;
		    String message, id = "";
		    String picUrl = "";
		    final boolean isUploaded;
		    		    
		    boolean uploaded = false;
		    try {

				// A null or unparsable reply throws into the outer catch, leaving uploaded false,
				// so the failure message is chosen.
				responseText = uploadCoverPhoto(finalBitmap);
				jObject = new JSONObject(responseText);
				String success = jObject.getString("success");

				try{
					id = jObject.getString("id");
				}catch(Exception e){
					
				}
				
				if(id==null){
					id = "";
				}
				
				if(success.toLowerCase().equals("true")){
					uploaded = true;
				}else{
					uploaded = false;
				}
			} catch (Exception e) {
				
			}
		    
		    
			
			// isUploaded is final so the runnable below can read it; both branches assign it.
			if (uploaded) {
				isUploaded = true;
				message = activity.getString(R.string.success_upload_picture);
			} else {
				isUploaded = false;
				message = activity.getString(R.string.failed_upload_picture);
			}
			
			
		    	
			APIResponse apiRes = new APIResponse();
			
			// The lookup runs whatever the upload outcome; without an id from the reply it
			// requests id= with an empty value.
			String apiUrl = Consts.API_URL + "getPhotoBooth.php?id=" + id;
					
			JSONObject jsonObj = null;

			String responseText2 = "";
			
			try {
				apiRes.URL = apiUrl;
				responseText2 = apiRes.executeHttpGet();				
				
				if(Consts.IS_DEBUG){
					System.out.println("API Url: " + apiUrl);
					System.out.println("Response: " + responseText2);
				}
				
				try {

					jsonObj = new JSONObject(responseText2);
					String success = jsonObj.getString("success");

					if (success.toLowerCase().equals("true")) {

						 // Only the first element of the photo array is read, for its url_photo.
						 JSONArray jsonArr = jsonObj.getJSONArray("photo");
						 JSONObject jsonData = jsonArr.getJSONObject(0);
						 
						 picUrl = jsonData.getString("url_photo");

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} catch (Exception e) {
				
			}
			
			isPhotoUploaded = isUploaded;
			final String currMessage = message;
			final String picUrl2 = picUrl;
			
			// Toasts, preferences and page changes must run on the UI thread, because
			// doInBackground runs on a worker thread. A screen the user has left shows nothing.
			activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					if (!isAdded()) return;
					if(isUploaded){
						Toast.makeText(getActivity(), currMessage, Toast.LENGTH_SHORT).show();	
						
						MainFunction.saveSharePref(getActivity(), "photo_url", picUrl2);
						
						((ZooActivity)getActivity()).loadPage("frame_done", "", isJoinContest);
			
					}else{										
						MainFunction.showAlert(getActivity(), "", currMessage);									
					}		
				}
			});
			
			if(progressDialog != null){
				progressDialog.dismiss();
			}
				                               
	        return null;
	    }
	    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground starts; it is cancelable, so the user
			// can dismiss it while the upload carries on.
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.uploading_photo));
			progressDialog.setCancelable(true);
		}
		
		@Override
	    protected void onProgressUpdate(String... values) {
	        
	    }
		
		protected void onPostExecute(Long result) {
			
		}
		
	}
	

}
