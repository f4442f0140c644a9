/*
 * Fetches one image over the network off the UI thread and reports it to an ImageListener on the
 * UI thread. doInBackground treats params[0] as a URL and returns the raw bytes, or null after a
 * URL or I/O error. onPostExecute then decodes the bytes into a Bitmap and calls loadSuccess, or
 * calls loadFailed when the bytes are null. An optional indeterminate ProgressDialog, built by a
 * setLoadingPopup overload before execute, is shown in onPreExecute and dismissed when the result
 * arrives.
 */
package com.dratanor.animaltrivia.processor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.dratanor.animaltrivia.listener.ImageListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import tools.Tools;

/**
 * Downloads an image URL in the background and decodes it on the UI thread; a failure is reported
 * to the listener through loadFailed.
 */
public class GetImageProcessor extends AsyncTask<String, Integer, byte[]> {
	//==================================================
	// deklarasi dan inisiasi variable disini
	//==================================================
	
	private BaseAdapter baseAdapter = null;
	private ProgressDialog loadingPopup = null;
	private ImageListener loadListener = null;
	private Bitmap image = null;
	
	//==================================================

	//==================================================
	// --------------- CONSTRUCTOR -------------
	//==================================================

	public GetImageProcessor(ImageListener _loadListener, Bitmap image) {
		super();
		
		loadListener = _loadListener;
		
		this.image = image;
	}

	//==================================================

	//==================================================
	// --------------- METHOD OVERRIDE -------------
	// 		mengubah method yang sudah ada spy
	// 	bisa dipakai utk memenuhi kebutuhan implementasi
	//==================================================
	
	@Override
	public void onPreExecute(){
		// The popup appears only if setLoadingPopup ran before execute, because onPreExecute runs
		// once, at the start of the task.
		if(loadingPopup != null){
			loadingPopup.show();
		}
	}
	
	@Override
	public void onPostExecute(byte[] byteGambar){
		if(loadingPopup != null){
			loadingPopup.dismiss();
			loadingPopup = null;
		}
		
		// A null result means the download failed; the listener then gets loadFailed.
		if(byteGambar != null){
			System.out.println(">>>IMAGE LOADED");
			
			// Decoding happens here on the UI thread, after the bytes were fully read in the
			// background.
			Bitmap gambar = BitmapFactory.decodeByteArray(
					byteGambar,0,byteGambar.length);
			
			if(image != null){
				System.out.println("SET IMAGE");
				
				image = gambar;
				
				System.out.println("SET IMAGE SUCCESS !!!");
			}
			
			if(baseAdapter != null){
				baseAdapter.notifyDataSetChanged();
				System.out.println("BASE ADAPTER NOTIFIED !!!");
			}
			
			if(loadListener != null){
				loadListener.loadSuccess(gambar);
			}
		}else{
			System.out.println(">>>IMAGE NULL");
			if(loadListener != null){
				loadListener.loadFailed("Image not loaded");
			}
		}
	}
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
	}

	//==================================================

	//==================================================
	// --------------- METHOD -------------
	// 		kumpulan method disini
	//==================================================
	
	public void setLoadingPopup(Context konteks, int isiPopupResID){
		setLoadingPopup(konteks, null, konteks.getString(isiPopupResID));
	}
	
	public void setLoadingPopup(Context konteks, String isiPopup){
		setLoadingPopup(konteks, null, isiPopup);
	}
	
	public void setLoadingPopup(Context konteks, int judulPopupResID, int isiPopupResID){
		setLoadingPopup(konteks, konteks.getString(judulPopupResID), 
				konteks.getString(isiPopupResID));
	}
	
	/**
	 * Every overload ends here, and each call builds a new dialog that replaces any earlier one
	 * held in the field.
	 */
	public void setLoadingPopup(Context konteks, String judulPopup, String isiPopup){
		loadingPopup = new ProgressDialog(konteks);
		loadingPopup.setTitle(judulPopup);
		loadingPopup.setMessage(isiPopup);
		loadingPopup.setIndeterminate(true);
		loadingPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the popup cancels the task without interrupting the running download.
				// AsyncTask then calls onCancelled instead of onPostExecute, so the listener gets
				// neither loadSuccess nor loadFailed.
				cancel(false);
			}
		});
	}
	
	@Override
	protected byte[] doInBackground(String... params) {
		byte[] byteGambar = null;
		
		System.out.println("tarik gambar !!!");
		System.out.println("urlnya ; "+params[0]);
		
		try {
			URL url = new URL(params[0]);
			
			URLConnection koneksi = url.openConnection();
			// A connection attempt gives up after 10 seconds (10 * 1000 ms). The resulting
			// IOException is caught below and leads to a null result.
			koneksi.setConnectTimeout(10 * 1000);
			koneksi.connect();
			
			// try-with-resources closes the stream even when reading throws.
			try (InputStream is = koneksi.getInputStream()) {
				byteGambar = Tools.getBytesFromInputStream(is);
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Stays null after either caught exception, which onPostExecute turns into loadFailed.
		return byteGambar;
	}

	//==================================================

}
