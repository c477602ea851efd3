/*
 * Creates an event, news item or notice depending on the "type" extra, with an optional gallery
 * image. The submit button checks title and body, then sends an EventModel with the user name
 * through LoadInBackground.addEvent, using this activity as callback. onPostFinish(String) parses
 * the new record's id and either uploads the picked image under that id and the same type, or
 * finishes at once when no image was picked. onPostFinish(Boolean) reports the upload and finishes
 * with result 1 on success.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.EventModel;

public class NewEvent extends Activity implements PostRequestInterface 
{
	
	/**
	 * Read from the launching intent; it picks the header text and is sent both with the record
	 * and with the image upload.
	 */
	String type;
	TextView chooseImage;
	EditText edtTitle,edtBody;
	Button sendBtn;
	Uri uri = null;
	private int PICK_IMAGE_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_event);
		
		// Must run before setHeader, which switches on type; the launching intent must carry a
		// "type" extra, since switching on a null String throws.
		getIntentExtras();
		
		setHeader();
		
		edtTitle = (EditText) findViewById(R.id.edtTitle);
		edtBody  = (EditText) findViewById(R.id.edtBody);
		sendBtn  = (Button) findViewById(R.id.sendBtn);
		setupSubmitBtn();
		setupChooseImage();
	}
	
	private void getIntentExtras() {
		Intent i = getIntent();
		type     = i.getStringExtra("type");
	}

	private void setHeader() 
	{
		String headerTitle = getHeaderTitle();
		Header.setAction(this,headerTitle,R.drawable.diarywhite);
		TextView title     = (TextView) findViewById(R.id.pageTitle);
		title.setText(headerTitle);
	}
	
	/**
	 * "N" gives "Add News", "NO" gives "New Notice", and any other value keeps "Add Event".
	 */
	private String getHeaderTitle() 
	{
		String header = "Add Event";
		switch(type)
		{
		case "N":
			header = "Add News";
			break;
		case "NO":
			header = "New Notice";
			break;
		default:
			break;
		}
		
		return header;
	}
	
	/**
	 * Chooses image from gallery
	 */
	public void setupChooseImage() 
	{
		chooseImage     = (TextView)findViewById(R.id.chooseImage);

		chooseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChooseImageIntent();
			}
		});
	}
	
	
	public void startChooseImageIntent()
	{
		// Opens a picker over external gallery images; the chosen content uri comes back in
		// onActivityResult.
		Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickPhoto , PICK_IMAGE_REQUEST);
	}

	private void setupSubmitBtn() {
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(edtTitle.getText().toString().length()==0)
				{
					Util.showToast(NewEvent.this, "Enter a title");
				}
				else if(edtBody.getText().toString().length()==0)
				{
					Util.showToast(NewEvent.this, "Enter your message description");
				}
				else
				{
					// A new LoadInBackground is made for each submit rather than being kept in a
					// field.
					LoadInBackground libg = new LoadInBackground(NewEvent.this);
					libg.addEvent(new EventModel(edtTitle.getText().toString(), edtBody.getText().toString(),type),NewEvent.this,Util.getUserName(NewEvent.this));
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) 
		{
			try 
			{
				// The uri is stored before decoding, so if the preview fails the pick is still
				// used for the upload.
				uri = data.getData();
				// Decodes the whole image only to show a preview in selectedIV.
				Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				ImageView selectedIV=(ImageView)findViewById(R.id.selectedIV);
				selectedIV.setImageBitmap(selectedImage);
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Util.showToast(this, "Failed to get image");
			}
		}
	}
	
	@Override
	public void onPostFinish(String result) {
		// Closes the progress screen before the reply is looked at.
		Intent i = new Intent("Progress"); 
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		try
		{
			// " 17" gives 17 and starts the image step for record 17; zero or below shows "Failed
			// to add data!"; a reply that is not a number goes to the catch.
			int id = Integer.parseInt(result.trim());
			
			if(id>0)
			{
				uploadImage(id);
			}
			else
			{
				Util.showToast(this, "Failed to add data!");
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			stopProgress();
			Util.showToast(this, "Network error...Unable to complete!!!");
		}
		
	}
	private void stopProgress() {
		Intent i = new Intent("Progress"); 
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}

	/**
	 * The image is optional: without one, the record alone counts as success and the activity
	 * finishes with result 1.
	 */
	private void uploadImage(int id) {
		if(uri!=null)
		{
			String path = getRealPathFromURI(uri);
			LoadInBackground libg = new LoadInBackground(this);
			// Passes this activity as callback, so onPostFinish(Boolean) handles the upload
			// outcome.
			libg.uploadFile(this,path,type,id);
		}
		else
		{
			stopProgress();
			setResult(1); 
			finish();
		}
	}
	
	@Override
	public void setProgressbarVisibility(Boolean isVisible) 
	{
		// Unlike NewDownload, false also closes the progress screen, through the broadcast.
		if(isVisible)
		{
			Intent i = new Intent(this, ProgressBar.class);
			startActivity(i);
		}
		else
		{
			stopProgress();
		}
	}
	
	@Override
	public void onPostFinish(Boolean result) {
		if(result)
		{
			Toast.makeText(NewEvent.this, "Successfully uploaded!!", Toast.LENGTH_SHORT).show();
			setResult(1); 
			finish();
		}
		else
		{
			Util.showToast(this, "Failed to upload file!!");
		}
		
	}
	
	/**
	 * A null cursor falls back to the uri's path part; otherwise the first row's DATA column gives
	 * the file path that is passed to uploadFile.
	 */
	private String getRealPathFromURI(Uri contentURI) 
	{
		Cursor cursor = getContentResolver()
				.query(contentURI, null, null, null, null);
		String result;
		if (cursor == null){
			result = contentURI.getPath();
		} else {
			int idx = cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			// No row or no DATA column gives no path.
			result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
			cursor.close();
		}
		return result;
	}

}
