/*
 * Composes a special message and sends it to the server through LoadInBackground. The user picks a
 * channel, G or T, and an audience of teachers, students or both. The publish button sends the
 * title, body, channel, audience code and user name, but only when both text fields are non-empty.
 * A server answer of "1" returns result code 1 and closes the screen, which the list screen uses
 * as its signal to reload.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

public class SpecialPermission extends Activity implements PostRequestInterface
{
	EditText edtTitle,edtBody;
	Context context;
	Button btnPublish;
	LinearLayout lytGcm,lytText,lytTeachers,lytStudents;
	TextView txtGcm,txtText,txtTeacher,txtStudent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=getApplicationContext();
		setContentView(R.layout.activity_special_permission);
		
		edtTitle=(EditText)findViewById(R.id.edtTitle);
		edtBody=(EditText)findViewById(R.id.edtMessage);
		setSendTypeSelection();
		setupPublishBtn();

	}
	
	/**
	 * Channel code sent with the message. It starts as G to match the default selection and is
	 * switched by the two channel views, which also swap their circle and ring backgrounds.
	 */
	String sendVia="G";
	
	private void setSendTypeSelection()
	{
		lytGcm=(LinearLayout)findViewById(R.id.lytGcm);
		lytText=(LinearLayout)findViewById(R.id.lytText);
		
		lytTeachers=(LinearLayout)findViewById(R.id.lytTeachers);
		lytStudents=(LinearLayout)findViewById(R.id.lytStudents);
		
		txtGcm=(TextView)findViewById(R.id.txtGcm);
		txtText=(TextView)findViewById(R.id.txtText);
		
		txtTeacher=(TextView)findViewById(R.id.txtTeacher);
		txtStudent=(TextView)findViewById(R.id.txtStudent);
		
		lytGcm.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				sendVia="G";
				txtGcm.setBackgroundResource(R.drawable.green_circle);
				txtText.setBackgroundResource(R.drawable.blk_ring);
			}
		});
		
		lytText.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				sendVia="T";
				txtText.setBackgroundResource(R.drawable.green_circle);
				txtGcm.setBackgroundResource(R.drawable.blk_ring);
			}
		});

		lytTeachers.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				// Deselecting teachers is refused while students are already off, so at least one
				// audience stays selected; with students off, tapping teachers only shows the
				// toast.
				if(toTeachers && !toStudents)
				{
					Util.showToast(SpecialPermission.this,"Not possible to deselect both options!");
				}
				else
				{
				toTeachers=!toTeachers;
				txtTeacher.setBackgroundResource(toTeachers ? R.drawable.green_circle : R.drawable.blk_ring);
				}
			}
		});
		
		lytStudents.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				if(toStudents && !toTeachers)
				{
					Util.showToast(SpecialPermission.this,"Not possible to deselect both options!");
				}
				else
				{
					toStudents=!toStudents;
					txtStudent.setBackgroundResource(toStudents ? R.drawable.green_circle : R.drawable.blk_ring);
				}
			}
		});
	}
	
	/**
	 * Both audiences start selected, and the click guards keep at least one of the two flags true.
	 */
	boolean toTeachers=true;
	boolean toStudents=true;
	
	private void setupPublishBtn()
	{
		btnPublish=(Button)findViewById(R.id.btnPublish);
		
		btnPublish.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				// Both title and body must be non-empty; text made only of spaces still passes
				// this check.
				if( edtTitle.getText().toString().length()>0 &&
					edtBody.getText().toString().length()>0 )
				{
					new LoadInBackground(SpecialPermission.this).sendSpecialMsg
						(edtTitle.getText().toString(),edtBody.getText().toString(),
						sendVia,getToSelectionType(), SpecialPermission.this,
						Util.getUserName(SpecialPermission.this));
				}
				else
				{
					Util.showToast(SpecialPermission.this, "Please enter message");
				}
			}
		});
	}
	
	/*0- both , 1 - just teachers, 2 - just students*/
	private int getToSelectionType()
	{
		int type=0;
		// Because both flags are never false together, type 0 here always means both audiences.
		if(toTeachers && !toStudents)
			type=1;
		else if(!toTeachers && toStudents)
			type=2;
		return type;
	}
	
	@Override
	public void onPostFinish(String result) 
	{
		Intent progressIntent = new Intent("Progress");
		LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);

		try
		{
			// Quotes and surrounding whitespace are removed, so both 1 and "1" count as success; a
			// null result throws into the catch block and is only logged.
			if(result.trim().replace("\"", "").equals("1"))
			{
				// Result code 1 tells the opening list screen to reload from the server.
				setResult(1);
				finish();
			}
			
			else
			{
				Util.showToast(this, "Unable to add message!");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onPostFinish(Boolean result) {}
	
	@Override
	public void setProgressbarVisibility(Boolean visibility)
	{
		if(visibility)
		{
			startActivity(new Intent(context,ProgressBar.class));
		}
	}
}
