/*
 * Lets the user pick a photo from the gallery or take one with the camera, previews it, and
 * uploads it with a description for the animal whose id comes in the fragment arguments. All three
 * buttons route through onClick. The picker and camera buttons start activities whose results
 * return through onActivityResult, which sets mSelectedImage and shows a half-size preview. Submit
 * reads mSelectedImage and mDescription and sends a multipart request through Ion; on success the
 * form is reset for another photo. mSelectedImage is the state these steps share, and it must be
 * set before submitting.
 */
package com.dratanor.zooapp.animalcollection;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.photobooth.mobile.BitmapUtils;
import com.dratanor.zooapp.photobooth.mobile.ImageFilePath;
import com.dratanor.zooapp.utils.LogManager;
import com.dratanor.zooapp.utils.Util;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadPhotoFragment extends Fragment implements View.OnClickListener {
	/**
	 * These request codes let onActivityResult tell gallery results from camera results.
	 */
	private final int GALLERY_REQUEST = 101;
	private final int CAMERA_REQUEST = 102;
	private final String APIURLUPLOADPHOTO = "http://zooapp.example/zoo/api/doUploadPhoto.php";
	/**
	 * Set by the camera launch before the camera runs, or from the gallery result. Submit reads it
	 * to find the file to upload.
	 */
	private Uri mSelectedImage;
	private TextView mSelectPhotos;
	private TextView mFromCamera;
	private TextView mSubmit;
	private EditText mDescription;
	private LinearLayout mSelected;
	private ImageView mImage;
	/**
	 * Sent as AnimalID in the upload request.
	 */
	private String mAnimalId;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an ActionBarActivity with a support action bar, or this cast or the
		// title call fails.
		ActionBarActivity activity = (ActionBarActivity) getActivity();
        android.support.v7.app.ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setTitle(getResources().getString(R.string.upload_photo));
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		// The arguments must carry an "animalid" string; with no arguments at all this line
		// throws.
		mAnimalId = bundle.getString("animalid");
		View rootView = inflater.inflate(R.layout.uploadphoto_layout, container, false);
		initView(rootView);
		return rootView;
	}
	
	private void initView(View v){
		mSelectPhotos = (TextView) v.findViewById(R.id.uploadphoto_selectphoto);
		mFromCamera = (TextView) v.findViewById(R.id.uploadphoto_fromcamera);
		mSelected = (LinearLayout) v.findViewById(R.id.uploadphoto_selected);
		mImage = (ImageView) v.findViewById(R.id.uploadphoto_image);
		mSubmit = (TextView) v.findViewById(R.id.uploadphoto_submit);
		mDescription = (EditText) v.findViewById(R.id.uploadphoto_description);
		
		mSelectPhotos.setOnClickListener(this);
		mFromCamera.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		
		settingFontStyle();
	}
	
	private void settingFontStyle() {
		mSelectPhotos.setTypeface(Util.getFontLondrina(getActivity()));
		mFromCamera.setTypeface(Util.getFontLondrina(getActivity()));
		mSubmit.setTypeface(Util.getFontLondrina(getActivity()));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.uploadphoto_selectphoto:
				Intent selectphotointent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(selectphotointent, GALLERY_REQUEST);
				break;
				
			case R.id.uploadphoto_fromcamera:
				// The camera writes to a fixed file name, on external storage when it is mounted
				// and in the app cache otherwise. The URI is stored before launching so the result
				// handler reads the same path.
				String sdState = android.os.Environment.getExternalStorageState();
				if(sdState.equals(android.os.Environment.MEDIA_MOUNTED)){
					File sdFile = android.os.Environment.getExternalStorageDirectory();
			        File destination = new File(sdFile, File.separator + "temp_image_animal.jpg");
			        mSelectedImage = Uri.fromFile(destination);
				}else{	                	
					File sdFile = getActivity().getCacheDir();
			        File destination = new File(sdFile, File.separator + "temp_image_animal.jpg");
			        mSelectedImage = Uri.fromFile(destination);
				}	                
		        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mSelectedImage);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
				break;
				
			case R.id.uploadphoto_submit: 
				doUploadPhoto();
				break;
	
			default:
				break;
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The picker and camera buttons are hidden once an image is chosen and shown again only
        // after an upload succeeds.
        if (requestCode == GALLERY_REQUEST && resultCode == getActivity().RESULT_OK) {
        	mSelected.setVisibility(View.VISIBLE);
        	mSelectPhotos.setVisibility(View.GONE);
        	mFromCamera.setVisibility(View.GONE);
        	// Stored so the upload can later resolve this content URI to a file path.
        	mSelectedImage = data.getData();        	
            Bitmap bitmap;
			try {
				bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mSelectedImage);
				setImage(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}      
        }

        if (requestCode == CAMERA_REQUEST && resultCode == getActivity().RESULT_OK) {
        	mSelected.setVisibility(View.VISIBLE);
        	mSelectPhotos.setVisibility(View.GONE);
        	mFromCamera.setVisibility(View.GONE);
			// The camera result is decoded from the stored file path, with 600 and 600 passed to
			// BitmapUtils as the target size.
			Bitmap bitmap = BitmapUtils.getScaleBitmap(mSelectedImage.getPath(), 600, 600);
			setImage(bitmap);        	
        }
	}
	
	private void setImage(Bitmap bitmap){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Integer halving: a 1200x800 bitmap gives scale factors of 0.5 each and a 600x400
		// preview. An odd width such as 601 gives 300/601, slightly under a half.
		int newWidth = width/2;
		int newHeight = height/2;
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    // The last argument turns on filtering, so the downscaled preview is smoothed.
	    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		mImage.setImageBitmap(resizedBitmap);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	private void doUploadPhoto(){
		Util.hideKeyboard(getActivity(), getActivity().getWindow());
		final ProgressDialog mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage("Loading...");
		mDialog.show();
		// ImageFilePath turns the selected URI, from either the gallery or the camera, into a file
		// path for the multipart body.
		final File photo = new File(ImageFilePath.getPath(getActivity(), mSelectedImage));
		Ion.with(getActivity())
		.load(APIURLUPLOADPHOTO)
		.setMultipartParameter("UserID", "")
		.setMultipartParameter("AnimalID", mAnimalId)
		.setMultipartParameter("Description", mDescription.getText().toString())
		.setMultipartFile("Photo", photo)
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
		    @Override
		    public void onCompleted(Exception e, JsonObject result) {
				// The dialog is dismissed first, whether the upload failed or succeeded.
				mDialog.dismiss();
				LogManager.debug("Animal id : "+mAnimalId);
				LogManager.debug("URI : "+photo.getPath());
		        // Success needs no exception and a "success" field whose string value is "true". e
		        // is tested first, so result is not read when the request itself failed.
		        if (e != null || !result.has("success") || !result.get("success").getAsString().equals("true")) {
		            if (e != null) e.printStackTrace();
		            Toast.makeText(getActivity(), R.string.failed_upload_picture, Toast.LENGTH_SHORT).show();
		            return;
		        }
		        // Resetting the form lets the user upload another photo for the same animal;
		        // mSelectedImage is left unchanged.
		        mSelected.setVisibility(View.GONE);
		        mSelectPhotos.setVisibility(View.VISIBLE);
		        mFromCamera.setVisibility(View.VISIBLE);
		        mDescription.setText("");
		    }
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard so it does not stay open after the fragment is destroyed.
		Util.hideKeyboard(getActivity(), getActivity().getWindow());
	}
}
