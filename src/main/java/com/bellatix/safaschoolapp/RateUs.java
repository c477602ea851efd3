/*
 * Shows a rating prompt with three actions: the give-feedback view opens a prefilled mail compose
 * intent, the yes view opens the store listing through a market URI, and the no view closes the
 * screen. Both launch paths catch a failure to start an activity and show a toast instead of
 * letting it propagate.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ralnoza.Util;

public class RateUs extends Activity {

	LinearLayout txtNo;
	TextView txtYes,txtGive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_us);

		txtNo=(LinearLayout)findViewById(R.id.txtNo);
		txtYes=(TextView)findViewById(R.id.txtYes);

		setupGiveBtn();
		setupYesAndNoBtns();

	}

	private void setupGiveBtn()
	{
		txtGive=(TextView)findViewById(R.id.txtGive);
		txtGive.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				try
				{
					String[] TO = {"feedback@mail.example"};
					String[] CC = {""};
					
					String body="";
					
					// ACTION_SEND with a text/plain type lets any app that handles sending resolve
					// the intent; the address and subject extras prefill the compose form, and the
					// body starts empty.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);

					emailIntent.setType("text/plain");
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.setType("text/plain");

					emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
					emailIntent.putExtra(Intent.EXTRA_CC, CC);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Magnet feedback");
					emailIntent.putExtra(Intent.EXTRA_TEXT, body);
					
					// Prefer the Gmail app when it is installed
					List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
					ResolveInfo ri=null;
					// Scans every resolved activity and keeps the last one whose package ends in
					// .gm or whose class name contains gmail; when none matches, ri stays null and
					// the system picks the handler.
					for (ResolveInfo info : resInfo) {
						if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
							ri= info;
						}
					}
					 if (ri!=null)
					 {
						 // Setting an explicit component skips the chooser, so the matched mail
						 // app opens directly.
						 emailIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
					 }
					startActivity( emailIntent);
					
				}
				catch(Exception e)
				{
					Util.showToast(RateUs.this,"Gmail app not existing");
				}
			}
		});
	}
	
	private void setupYesAndNoBtns()
	{
		// The no view only finishes, returning to whatever screen started this one.
		txtNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		txtYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				launchMarket();
			}
		});
	}

	private void launchMarket() {
		// The market scheme needs an installed store app; with none installed, startActivity
		// throws ActivityNotFoundException, which is caught below and reported by a toast.
		Uri uri = Uri.parse("market://details?id=" + "com.bellatix.magnet");
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

}
