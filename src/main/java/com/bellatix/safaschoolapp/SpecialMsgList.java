/*
 * Lists special messages from the local store and refreshes them from the server. setupList fills
 * the adapter from SpecialMsgService, then startLoadingMsgsFromServer requests fresh data, and
 * onPostFinish reloads the list when the server answers "1". A local receiver for the "Magnet"
 * action, registered only between onResume and onPause, also triggers reloadList. Admins and
 * permitted teachers can open SpecialPermission to compose a message, and a result code of 1 from
 * that screen starts another server load.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterSpecialMsg;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.SpecialMsgModel;

import service.SpecialMsgService;
import service.TeacherService;

public class SpecialMsgList extends Activity implements PostRequestInterface{

	ListView lstDiary;
	TextView txtLabel;
	ArrayAdapterSpecialMsg adapter;
	LinearLayout lytPlus;
	LoadInBackground libg;
	Intent progressIntent;
	/**
	 * Snapshot of the stored messages that item clicks index by list position; reloadList replaces
	 * it together with the adapter's data so that positions stay aligned.
	 */
	ArrayList<SpecialMsgModel> array;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_diary);

		libg=new LoadInBackground(this);
		
		Header.setAction(this,"SPECIAL MESSAGE",R.drawable.diarywhite);
		lytPlus=(LinearLayout)findViewById(R.id.lytPlus);
		lstDiary=(ListView)findViewById(R.id.lstDiary);
		txtLabel=(TextView)findViewById(R.id.txtLabel);

		setupList();
		setupPlusBtn();
		setListItemClick();
		startLoadingMsgsFromServer();
	}

	private void setupList()
	{
		array=new SpecialMsgService(this).getDetails();
		adapter=new ArrayAdapterSpecialMsg(this,new SpecialMsgService(this).getDetails());
		lstDiary.setAdapter(adapter);
		// The empty-state label is visible only when no messages are stored.
		txtLabel.setVisibility(array.size()>0?View.GONE:View.VISIBLE);
	}

	private void setupPlusBtn()
	{
		// The add control stays active for admins, and for teachers only when TeacherService
		// grants permission; for everyone else it is hidden.
		if(Util.isAdmin(this) ||( Util.isTecher(this) && new TeacherService(this).isPermitted()) )
		{
			lytPlus.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					Intent intent=new Intent(SpecialMsgList.this,SpecialPermission.class);
					startActivityForResult(intent,1);
				}
			});
		}
		else
		{
			lytPlus.setVisibility(View.GONE);
		}
	}


	private void setListItemClick()
	{
		lstDiary.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {

				TextView txtMsg=(TextView)view.findViewById(R.id.txtMsg);
				String msg=txtMsg.getText().toString();
				// Each tap toggles between short and full text. A shown text under 31 characters
				// is replaced by the full message at that position, and a longer one is cut to its
				// first 27 characters plus "...", which gives 30 characters. For example, a
				// 50-character message shown as 30 characters expands on the first tap and shrinks
				// back on the second.
				if(msg.length()<31)
				{
					String message=array.get(pos).getMsg();
					if(message!=null)
						txtMsg.setText(message);

				}

				else
				{
					msg=msg.substring(0,27)+"...";
					txtMsg.setText(msg);
				}

			}
		});

	}

	public void startLoadingMsgsFromServer()
	{
		new LoadInBackground(this).loadAllSpcMsg(this,Util.isStudent(this));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1)
		{
			startLoadingMsgsFromServer();
		}
	}


	private void reloadList()
	{
		array=new SpecialMsgService(this).getDetails();
		adapter.reloadList(array);
		txtLabel.setVisibility(array.size()>0?View.GONE:View.VISIBLE);

	}

	public void onBackPressed() 
	{
		// Result code 1 is returned to whichever screen started this one for a result.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	public void onPostFinish(String result) 
	{	
		// The Progress broadcast goes out before the result is inspected, so listeners are
		// notified of the finished request whether or not it succeeded.
		Intent progressBroadcast = new Intent("Progress");
		LocalBroadcastManager.getInstance(this).sendBroadcast(progressBroadcast);

		if(result!=null)
		{
			try
			{
				result=result.trim();
				// Only a trimmed answer of exactly "1" stops the progress intent and reloads from
				// the local store; any other answer leaves the list unchanged.
				if(result.equals("1"))
				{
					stopService(progressIntent);
					reloadList();
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
				Intent errorBroadcast = new Intent("Progress");
				LocalBroadcastManager.getInstance(this).sendBroadcast(errorBroadcast);
				Util.showToast(this,"Network error...Unable to complete!!!");
			}
		}
	}
	@Override
	public void onPostFinish(Boolean result) {
	}

	@Override
	public void setProgressbarVisibility(Boolean visibility)
	{
		if(visibility)
		{
			progressIntent= new Intent(this,ProgressBar.class);
			startActivity(progressIntent);
		}
	}
	
	@Override
	protected void onPause() 
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		super.onPause();
	}


	private BroadcastReceiver messageReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			reloadList();
		}
	};


	@Override
	protected void onResume() 
	{
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,new IntentFilter("Magnet"));
		super.onResume();
	}


}
