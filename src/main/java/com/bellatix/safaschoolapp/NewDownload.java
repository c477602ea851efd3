/*
 * Lets the user pick any file through the system chooser, enter a description and upload both. The
 * send button sends a DownloadModel through LoadInBackground.addDownload with this activity as
 * callback; onPostFinish(String) reads the server's id and, if it is positive, uploads the file at
 * the path resolved from the picked uri. A nested callback then closes the progress screen and
 * finishes with result 1 on success. The fields uri, libg and context are shared between the click
 * handlers, the pick result and the callbacks. The progress screen is closed by a local "Progress"
 * broadcast.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URISyntaxException;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.DownloadModel;

public class NewDownload extends Activity implements PostRequestInterface {
	
	EditText edtDescr;
	LoadInBackground libg;
	TextView chooseFile,edtTitle;
	Button sendBtn;
	/**
	 * Stays null until a pick returns RESULT_OK; the send button refuses to submit while it is
	 * null.
	 */
	Uri uri = null;
	/**
	 * Request code that onActivityResult checks before reading the picked uri.
	 */
	private int PICK_FILE_REQUEST = 1;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_download);
		Header.setAction(this,"ADD DOWNLOAD",R.drawable.download);
		edtTitle = (TextView)findViewById(R.id.edtTitle);
		edtDescr = (EditText) findViewById(R.id.edtDescr);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		chooseFile=(TextView)findViewById(R.id.chooseFile);
		// The application context is kept for the LocalBroadcastManager used in stopProgress.
		context=this.getApplication();
		libg = new LoadInBackground(this);
		setupChooseFile();
		setupSubmitBtn();
	}
	
	public void setupChooseFile() 
	{
		chooseFile     = (TextView)findViewById(R.id.chooseFile);

		chooseFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChooseFileIntent();
			}
		});
	}
	
	public void startChooseFileIntent()
	{
		Intent chooseFile;
		Intent intent;
		chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
		 chooseFile.setType("*/*");
		intent = Intent.createChooser(chooseFile, "Choose a file");
		startActivityForResult(intent, PICK_FILE_REQUEST);
	}
	
	private void setupSubmitBtn() {
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is disabled before validation and each failed check enables it again,
				// so only a request actually sent keeps it disabled until stopProgress runs.
				disableUI();
				if(edtDescr.getText().length()==0)
				{
					Util.showToast(NewDownload.this, "Enter description");
					enableUI();
				}
				else if(uri==null)
				{
					Util.showToast(NewDownload.this, "Choose a file");
					enableUI();
				}
				else
				{
					// The name sent with the record comes from the picked uri.
					libg.addDownload(new DownloadModel(getFileName(),edtDescr.getText().toString()),NewDownload.this);
				}
			}
		});
	}
	
	/**
	 * Falls back to an empty name when the path cannot be resolved or resolving throws, so neither
	 * the title nor the record causes a crash.
	 */
	private String getFileName() {
		String fileName="";
		try 
		{
			String path = getRealPathFromURI(uri);
			if(path!=null)
			{
				File file = new File(path);
				fileName = file.getName();
			}
		} 
		catch (Exception e) 
		{
			Log.e("Exception", e.toString());
		}
		return fileName;
	}

	/**
	 * The reply is trimmed and parsed: " 42\n" gives 42 and starts the upload for record 42, "0"
	 * or a negative id only closes the progress screen, and text that is not a number (or a null
	 * reply) lands in the catch with an error toast.
	 */
	@Override
	public void onPostFinish(String result) 
	{
		try
		{
			int id = Integer.parseInt(result.trim());
			
			if(id>0)
			{
				uploadImage(id);
			}
			else
			{
				stopProgress();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			stopProgress();
			Util.showToast(this, "Network error...Unable to complete!!!");
		}
	}

	/**
	 * Sends the "Progress" broadcast with no extras and enables the send button again.
	 */
	private void stopProgress() {
		Intent i = new Intent("Progress"); 
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		enableUI();
	}

	/**
	 * A URISyntaxException from here propagates to the catch in onPostFinish(String), which shows
	 * the network error toast.
	 */
	private void uploadImage(int id) throws URISyntaxException {
		if(uri!=null)
		{
			 // Kept disabled while the file upload runs.
			 disableUI();
			// Only the Boolean overload of this callback does anything; it closes the progress
			// screen before showing the outcome.
			libg.uploadFile(new PostRequestInterface() 
			{
				@Override
				public void onPostFinish(String result) 
				{
				}
				
				@Override
				public void onPostFinish(Boolean result) 
				{
					stopProgress();
					if(result)
					{
						Toast.makeText(NewDownload.this, "Successfully uploaded!!", Toast.LENGTH_SHORT).show();
						// Result code 1 tells the launching screen that a download was added.
						setResult(1);
	    				finish();
					}
					else
					{
						Util.showToast(NewDownload.this, "Failed to upload");
					}
				}
				@Override
				public void setProgressbarVisibility(Boolean visibility) {
					
				}
			},getRealPathFromURI(uri),"D",id);
			
		}
		else
		{
			stopProgress();
			Util.showToast(this, "File not uploaded!");
		}
	}
	

	private String getRealPathFromURI(Uri contentURI) 
	{
		if(contentURI!=null)
		{
			// The provider gives the file's path on every version.
			return getPathOfUri(contentURI);
		}
		return null;
	}
	
	/**
	 * A null cursor falls back to the uri's own path part, for example for a file uri; otherwise
	 * the DATA column of the first row is read.
	 */
	private String getPathOfUri(Uri contentURI) {
		Cursor cursor = getContentResolver().query(contentURI, null, null, null, null); 
		String result=null;
		if (cursor == null) { 
			result = contentURI.getPath();
		} 
		else { 
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			// No row or no DATA column gives no path, and the cursor is closed either way.
			if (cursor.moveToFirst() && idx >= 0)
				result = cursor.getString(idx);
			cursor.close();
		}
		return result;
	}
	
	@Override
	public void onPostFinish(Boolean result) {
		
	}

	@Override
	public void setProgressbarVisibility(Boolean isVisible) 
	{
		// Only true does anything here; the progress screen is closed by the "Progress" broadcast
		// instead.
		if(isVisible)
		{
			Intent i = new Intent(context, ProgressBar.class);
			startActivity(i);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves any earlier uri in place.
		if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK) 
		{
			try 
			{
				uri = data.getData();
				Log.e("uri-->", uri.toString());
				// Shows the resolved file name so the user can see which file will be sent.
				edtTitle.setText(getFileName());
			} 
			catch (Exception e) {
				e.printStackTrace();
				Util.showToast(this, "Failed to get file");
			}
		}
	}
	
	private void enableUI() {
		setWidgetsEnabled(true);
	}
	private void disableUI() {
		setWidgetsEnabled(false);
	}

	/**
	 * Only the send button is toggled; the other fields stay editable.
	 */
	private void setWidgetsEnabled(Boolean isEnabled) {
		sendBtn.setEnabled(isEnabled);
	}
	
}
