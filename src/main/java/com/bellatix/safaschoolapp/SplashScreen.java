/*
 * Shows a splash layout for 1.5 seconds, then routes by stored login rows: with none it requests
 * school information from the server, otherwise it opens the dashboard. When the school request
 * finishes, the local school count decides between the school information screen and a
 * connection-error toast.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;

import service.LoginService;
import service.SchoolService;

public class SplashScreen extends Activity implements PostRequestInterface
{
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safa_splash_screen);
		context=getApplicationContext();

		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run()
			{
				try
				{
					if(new LoginService(context).getRowCount()==0)
					{
						getSchoolInfo();
					}
					else
					{
						 Intent intent = new Intent(context, Dashbord.class);
						 startActivity(intent);
						 finish();
					}

				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 1500);

	}

	private void getSchoolInfo()
	{
		new LoadInBackground(this).loadSchoolInfo(this);
	}
   


	@Override
	public void setProgressbarVisibility(Boolean visibility) {		
	}

	@Override
	public void onPostFinish(String result) 
	{
		// The server result string is ignored; success is judged only by whether any school row is
		// now stored.
		if(new SchoolService(this).getCount()>0)
		{
			Intent intent=new Intent(context, SchoolInformation.class);			
			startActivity(intent);
			finish();
		}
		else
		{
			Toast.makeText(this, "Error in connection!", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onPostFinish(Boolean result) {}
}
