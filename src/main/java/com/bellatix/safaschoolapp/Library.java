/*
 * Lists library items for the student's class and division. loadLibrary takes the class and
 * division from the first StudentService row and requests the items through LoadInBackground.
 * onPostFinish then rebuilds the list from LibraryService's stored details, and tapping an item
 * opens its link in a browser. A "Magnet" broadcast received while the screen is resumed triggers
 * another load.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterLibrary;
import ralnoza.InternetService;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.LibraryModel;
import model.StudentModel;

import service.LibraryService;
import service.StudentService;

public class Library extends Activity implements PostRequestInterface {

	ArrayList<LibraryModel> array;
	ArrayAdapterLibrary adapter;
	Context context;
	ListView lstLibrary;
	TextView txtLabel;
	/**
	 * Registered in onResume and unregistered in onPause, so reloads happen only while the
	 * activity is in the foreground.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
           loadLibrary();
        }}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		// The application context is used for the services and broadcasts, not this activity.
		this.context=getApplication();
		Header.setAction(this, "Library", R.drawable.download);
		lstLibrary=(ListView)findViewById(R.id.lstLibrary);
		txtLabel=(TextView)findViewById(R.id.txtLabel);
		array=new ArrayList<LibraryModel>();
		loadLibrary();
	}
	
	/**
	 * Method to send request to get all details from server
	 */
	private void loadLibrary() {
		ArrayList<StudentModel> arrayStud=new StudentService(context).getClassAndDivision();
		// With no student row, no request is sent and the list keeps its current contents.
		if(arrayStud.size()>0){
			new LoadInBackground(this).loadLibrary(this, arrayStud.get(0).getStud_class(),arrayStud.get(0).getDivision());
		}
	}
	
	@Override
	public void onPostFinish(String result) {
		Intent i2=new Intent("Progress");
		LocalBroadcastManager.getInstance(context).sendBroadcast(i2);
		// The result string is not checked; the list is always rebuilt from whatever
		// LibraryService currently holds.
		array=new LibraryService(context).getDetails();
		adapter=new ArrayAdapterLibrary(this, array);
		lstLibrary.setAdapter(adapter);
		txtLabel.setVisibility((array.size()==0)?View.VISIBLE:View.GONE);
		lstLibrary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url=array.get(position).getLink();
				url=InternetService.SERVICE_URL.replace("app/", "")+url;
				try{
					if (!url.startsWith("http://") && !url.startsWith("https://"))
					   url = "http://" + url;
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}catch(Exception e){
					e.printStackTrace();
					// Reached, for example, when no app can handle the view intent or the URI is
					// rejected.
					Util.showToast(Library.this, "Unable to download from this link");
				}
				
			}
		});
	}
	
	@Override
	public void onPostFinish(Boolean result) {

	}
	
	@Override
	public void setProgressbarVisibility(Boolean visibility) {
		if(visibility){
			startActivity(new Intent(context,ProgressBar.class));
		}
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is null until the first reply arrives.
		if(adapter!=null)
			adapter.cancelAllTasks();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("Magnet"));
		super.onResume();
	}
}
