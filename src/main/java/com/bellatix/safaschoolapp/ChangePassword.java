/*
 * Lets a user change the password, or skip or verify, and then moves on to the dashboard. The FROM
 * extra of the launching intent steers the flow. Text containing LOGIN switches students to a
 * verify view and marks teachers as verified, and text containing DASHBORD makes the screen just
 * close instead of opening Dashbord. The change button checks the three fields, hides the form and
 * passes the user id with both passwords to LoadInBackground, which also gets this activity as its
 * PostRequestInterface.
 */
package com.bellatix.safaschoolapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.DecimalFormat;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import service.LoginService;
import service.StudentService;
import service.TeacherService;

public class ChangePassword extends AppCompatActivity implements PostRequestInterface{

	// UI references.
	private EditText newPass;
	private EditText curPass;
	Context context;
	private EditText confPass;
	private EditText birthday;
	private View mLoginFormView;
	private String fromIntent;
	String oldpass,newpassword;
	private String userCode;
	
	/**
	 * Writes the picked date as day-month-year with two-digit day and month. monthOfYear counts
	 * from zero, so dayOfMonth 5 and monthOfYear 0 give "05-01-" followed by the year.
	 */
	public DatePickerDialog.OnDateSetListener birthdayListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			 DecimalFormat df = new DecimalFormat("00");
			String date = df.format(dayOfMonth)+"-"+df.format(monthOfYear+1)+"-"+String.valueOf(year);
			
			birthday.setText(date);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		
		// The launching intent must carry extras with a FROM string, since fromIntent is later
		// used with contains() without a null check.
		fromIntent = getIntent().getExtras().getString("FROM");
		setContentView(R.layout.activity_change_password);
		
		// Closes the login screen, if Login.login still holds one.
		finishLogin();
		newPass = (EditText) findViewById(R.id.newpassword);
		confPass = (EditText) findViewById(R.id.cpassword);
		curPass = (EditText) findViewById(R.id.curPass);		
		birthday = (EditText) findViewById(R.id.birthday);
		mLoginFormView = findViewById(R.id.login_form);
		// Must come after mLoginFormView is looked up, because the student branch hides that view.
		setUserCode();
		setupChangeBtn();
		setupSkipBtn();
		setupVerifyBtn();
		
		birthday.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(0);
				return false;
			}
		});
	}
	
	/**
	 * Picks the id sent with the change request. Students use their first stored student record
	 * and everyone else the first teacher record, so that list must not be empty. Coming from
	 * LOGIN, a teacher is marked verified at once, while a student sees the verify view in place
	 * of the form.
	 */
	private void setUserCode() {
		View mVerifyView = findViewById(R.id.verifyView);
		if(Util.isTecher(context)){
			userCode = new TeacherService(context).getDetails().get(0).getId();
			if(fromIntent.contains("LOGIN")){
				LoginService loginService=new LoginService(context);
				loginService.updateVerify();
			}
		}
		else if(Util.isStudent(context)){
			if(fromIntent.contains("LOGIN")){
				mVerifyView.setVisibility(View.VISIBLE);
				mLoginFormView.setVisibility(View.GONE);
			}
			userCode = new StudentService(context).getAllStudent().get(0).getId();
		}else{
			userCode = new TeacherService(context).getDetails().get(0).getId();
		}
	}
	
	private void setupChangeBtn() {
		Button btnChangePass = (Button) findViewById(R.id.btnChangePass);
		
		btnChangePass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every check runs, so each empty field gets its own error and focus goes to the
				// last field that failed. The mismatch check runs last and replaces the confirm
				// field's message: an empty current password, new "a" and confirm "b" leave focus
				// on confPass.
				boolean cancel = false;
				View focusView = null;

				if (TextUtils.isEmpty(curPass.getText())) {
					curPass.setError(getString(R.string.error_invalid_password));
					focusView = curPass;
					cancel = true;
				}
				if (TextUtils.isEmpty(newPass.getText().toString())) {
					newPass.setError(getString(R.string.error_invalid_password));
					focusView = newPass;
					cancel = true;
				}
				if (TextUtils.isEmpty(confPass.getText().toString())) {
					confPass.setError(getString(R.string.error_invalid_password));
					focusView = confPass;
					cancel = true;
				}
				if (!newPass.getText().toString().equals(confPass.getText().toString())) {
					confPass.setError(getString(R.string.error_both));
					focusView = confPass;
					cancel = true;
				}
				if (cancel) {
					focusView.requestFocus();
				} else {
					showProgress(true);

					oldpass=curPass.getText().toString();
					newpassword=newPass.getText().toString();
					
					// Arguments go as user id, then new password, then old password.
					new LoadInBackground(ChangePassword.this)
					.changePassword(userCode,newpassword,oldpass,ChangePassword.this);
					
				}
			
			}
		
		});
	}
	
	private void setupSkipBtn() {
		Button btnSkip = (Button) findViewById(R.id.btnSkip);
		
		btnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A fresh Dashbord is started only when the screen was not opened from the
				// dashboard; otherwise it just closes.
				if(!fromIntent.contains("DASHBORD")){
					Intent intent = new Intent(context, Dashbord.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
		});
	}
	
	private void setupVerifyBtn(){
		  Button verifyBtn=(Button) findViewById(R.id.verify);
		  verifyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Dashbord.class);
				startActivity(intent);
				finish();
			}
		});
	  }
	
	public void finishLogin(){
		if(Login.login !=null)
			Login.login.finish();
	}
	
	/**
	 * Any dialog id builds a date picker set to today. The date string is split on "-" into year,
	 * month and day, and the month is lowered by one because DatePickerDialog counts months from
	 * 0, so a middle part "03" opens on month index 2.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		String date = Util.getDateYYYYmmdd();

		int year = Integer.parseInt(date.split("-")[0]);
		int month = Integer.parseInt(date.split("-")[1]) - 1;
		int day = Integer.parseInt(date.split("-")[2]);

		return new DatePickerDialog(this, birthdayListener, year, month, day);
	}
		
	/**
	 * On API 18 and later the form fades over the short animation time, and its visibility is set
	 * both before the fade and again when it ends. Older versions just switch visibility.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});

		} else {
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onPostFinish(Boolean result) {	}

	/**
	 * Ends the progress display first, then matches the reply by substring in this order, so a
	 * reply holding both digits, such as "10", counts as success. Success and a wrong current
	 * password return early, and the "0" case keeps the screen open with an error on curPass.
	 * Every other outcome, null included, shows its toast and then leaves as the skip button does.
	 */
	public void onPostFinish(String result) {
		stopProgress();
		try {
			if(result!=null){
				if (result.contains("Error in connection!")) {
					Util.showToast(this, "Server error");
				} else if(result.contains("No internet connection!!")){
					Util.showToast(this, "No internet connection");
				} else if (result.contains("1")) {
					Util.showToast(this, "Password Changed Successfully!");
					if(!fromIntent.contains("DASHBORD")){
						Intent intent = new Intent(context, Dashbord.class);
						startActivity(intent);}
					finish();
					return;
				} else if (result.contains("0")) {
					Util.showToast(this, "Invalid Current Password!");
					curPass.setError("Invalid Current Password!");
					return;
				} else {
					Util.showToast(this, "Failed to change the password!!!");
				}
			} else {
				Util.showToast(this, "Failed to change the password!!!");
			}
			if(!fromIntent.contains("DASHBORD")){
				Intent intent = new Intent(context, Dashbord.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a local broadcast with action "Progress" and no extras.
	 */
	private void stopProgress() {
		Intent progressIntent=new Intent("Progress");
		LocalBroadcastManager localBroadcastManager=LocalBroadcastManager.getInstance(this);
		localBroadcastManager.sendBroadcast(progressIntent);
	}

	/**
	 * Opens the ProgressBar activity only when asked to show progress; false does nothing here.
	 */
	@Override
	public void setProgressbarVisibility(Boolean visibility) {
		if(visibility){
			Intent progressBar=new Intent(context,ProgressBar.class);
			startActivity(progressBar);
		}
	}
}
