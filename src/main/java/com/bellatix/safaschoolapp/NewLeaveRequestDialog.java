/*
 * Shows a dialog in which a user writes a leave request with a title, a message and a date picked
 * from a calendar. On send it builds a pending LeaveModel and passes it to
 * LoadInBackground.sendLeave with this dialog as callback. When the server returns a positive id,
 * the model gets that id and is stored locally, through TeacherLeaveService or LeaveService
 * depending on isTLeave. The dialog then closes, and the LeaveInterface is asked to reload its
 * list whatever the outcome. isTLeave also gives the dialog a green theme.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Calendar;

import ralnoza.LeaveInterface;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.LeaveModel;

import service.LeaveService;
import service.TeacherLeaveService;

public class NewLeaveRequestDialog extends Dialog implements PostRequestInterface 
{

	Activity activity;
	EditText edtbody, edttitle;
	EditText txtdate; 
	LeaveModel leaveModel; 
	LeaveInterface leaveInterface;
	/**
	 * Chooses the local store, the colours and the flag passed to sendLeave.
	 */
	boolean isTLeave = false;
	/**
	 * Only set when a progress screen is started in setProgressbarVisibility.
	 */
	Intent progressIntent;

	public NewLeaveRequestDialog(Activity activity, LeaveInterface leaveInterface, boolean isTLeave) {
		super(activity);
		this.activity=activity;
		this.leaveInterface=leaveInterface;
		this.isTLeave =  isTLeave;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_new_leave_request);
		setWindowParams();
		setupCloseButton();
		setupETs();
		setupSendButton();
		setupSelectDateBtn();
	}

	public void setWindowParams() {

		// A transparent window lets only the layout's own background show around the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Keeps the soft keyboard closed when the dialog opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * 
	 * Sets up close button that hides this window
	 */
	public void setupCloseButton() 
	{
		LinearLayout closeLayout = (LinearLayout) findViewById(R.id.close);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewLeaveRequestDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Retrieves references for EditText from XML file
	 */
	 
	public void setupETs() {
		edttitle =(EditText) findViewById(R.id.edt_title);
		edtbody = (EditText) findViewById(R.id.edtmsg);
		txtdate = (EditText) findViewById(R.id.edt_Date);
	}

	/**
	 * Validates and sends a new leave request to the server
	 */
	public void setupSendButton() 
	{
		Button btn_selct_to_send = (Button) findViewById(R.id.Submit);
		
		// Teacher leave requests get the green background and send button.
		if(isTLeave)
		{
			RelativeLayout bgLyt = (RelativeLayout) findViewById(R.id.bgLyt);
			bgLyt.setBackgroundColor(activity.getResources().getColor(R.color.green));
			btn_selct_to_send.setBackgroundColor(activity.getResources().getColor(R.color.green));
		}
		btn_selct_to_send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				if(edttitle.getText().toString().length()==0)
				{
					Util.showToast(activity, "Enter a title");
				}
				else if(edtbody.getText().toString().length()==0)
				{
					Util.showToast(activity, "Enter your Description");
				}
				else if(txtdate.getText().toString().equals("Select date..."))
				{
					Util.showToast(activity, "Select a date");
				}
				else
				{
					leaveModel = new LeaveModel();
					leaveModel.setTitle(edttitle.getText().toString());
					leaveModel.setMessage(edtbody.getText().toString());
					leaveModel.setDate(txtdate.getText().toString());
					// Each new request starts as PENDING.
					leaveModel.setStatus(LeaveModel.PENDING);
					LoadInBackground mServerAsync = new LoadInBackground(activity);
					mServerAsync.sendLeave(leaveModel, NewLeaveRequestDialog.this,isTLeave);
				}
			}

		});
	}

	/**
	 * Sets up date picker dialog to this layout
	 */
	public void setupSelectDateBtn()
	{
		txtdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks from any view other than the date field.
				if(v == txtdate)
				{
					// Process to get Current Date
					final Calendar c = Calendar.getInstance();
					int mYear = c.get(Calendar.YEAR);
					// Calendar.MONTH counts from zero, as the picker does, so it is passed on as
					// is and onDateSet adds one back.
					int mMonth = c.get(Calendar.MONTH);
					int mDay = c.get(Calendar.DAY_OF_MONTH);
					
					// Launch Date Picker Dialog
					DatePickerDialog dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// Display Selected date in textbox
							String month=String.valueOf(monthOfYear + 1);
							String day=String.valueOf(dayOfMonth);
							// monthOfYear 2 and dayOfMonth 7 give "-03-07" after the year, so the
							// date is always padded to year-MM-dd.
							txtdate.setText(year + "-" + makeStringLengthTwo(month) + "-" +  makeStringLengthTwo(day));
						}
					}, mYear, mMonth, mDay);
					dpd.show();
				}
			}
		});
	}
	
	/**
	 * Pads only one-character strings: "3" becomes "03", while "12" and an empty string come back
	 * unchanged.
	 */
	public String makeStringLengthTwo(String string)
	{
		if(string.length() == 1)
			string = "0"+string;
		return string;
	}

	@Override
	public void onPostFinish(String result) 
	{
		// Closes the progress screen before the reply is checked.
		Intent i = new Intent("Progress"); 
		LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
		
		boolean flag = false;
		if(result!=null)
		{
			try
			{
				// The reply is parsed without trimming, so any surrounding whitespace fails the
				// parse and takes the error path.
				int leaveId = Integer.parseInt(result);
				if(leaveId>0)
				{
					// The server id is set before the local insert, so the stored row carries it.
					leaveModel.setId(leaveId);
					if(isTLeave)
					{
						new TeacherLeaveService(activity).insert(leaveModel);
					}
					else
					{
						new LeaveService(activity).insert(leaveModel);
					}
					
					dismiss();
					activity.stopService(progressIntent);
					flag = true;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		// flag stays false for a null reply, one that is not a number, an id of zero or below, or
		// an exception during the insert; each case shows the error toast.
		if(!flag)
		{
			Intent i1 = new Intent("Progress"); 
			LocalBroadcastManager.getInstance(activity).sendBroadcast(i1);
			Util.showToast(activity, "Network error...Unable to complete!!!");
		}
		// Runs on success and failure alike, so the list behind the dialog always refreshes.
		leaveInterface.reloadList();
	}

	@Override
	public void onPostFinish(Boolean result) {
	}
	
	@Override
	public void setProgressbarVisibility(Boolean isVisible) 
	{
		if(isVisible)
		{
			// The intent is kept so that onPostFinish(String) can pass it to stopService.
			progressIntent = new Intent(activity, ProgressBar.class);
			activity.startActivity(progressIntent);
		}
	}
}
