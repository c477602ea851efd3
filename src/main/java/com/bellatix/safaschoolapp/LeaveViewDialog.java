/*
 * Shows one leave request in a dialog: a header coloured by viewer role and status, the
 * requester's name, the date, title, message and remarks. A teacher viewing a student leave, or an
 * admin viewing a teacher leave, also gets accept, reject and cancel buttons. Accept or reject
 * saves the choice and remarks in fields and sends an update through LoadInBackground, passing
 * this dialog as the callback. When onPostFinish(String) receives "1", it writes the new status to
 * TeacherLeaveService or LeaveService, asks the LeaveInterface to reload its list, and closes the
 * dialog.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralnoza.LeaveInterface;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.LeaveModel;

import service.LeaveService;
import service.StudentService;
import service.TeacherLeaveService;
import service.TeacherService;

public class LeaveViewDialog extends Dialog implements PostRequestInterface{
	Activity activity;
	LeaveModel leave;
	LeaveInterface LI;
	EditText remarksET;
	String remarks;
	/**
	 * Set once in the constructor from Util.isTecher; the header colour reads it, and so does the
	 * condition that decides name display and buttons.
	 */
	Boolean isTeacher=false;
	boolean isTLeave=false; //check whether teacher leave
	/**
	 * Set by the accept or reject click before the request goes out, then read in onPostFinish to
	 * choose ACCEPTED or REJECTED for the local record.
	 */
	boolean isAccept=false;
	
	public LeaveViewDialog(Activity activity,LeaveModel leave,LeaveInterface LI,boolean isTLeave) {
		super(activity);
		this.activity=activity;
		this.leave=leave;
		this.LI=LI;
		this.isTLeave=isTLeave;
		if(Util.isTecher(activity))
			isTeacher=true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_leave_view_dialog);
		setWindowParams();
		setupHeader();
		setupLeaveDate();
		setupLeaveContent();
		setupAllButtons();
	}
	
	public void setWindowParams(){
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Keeps the keyboard closed when the dialog opens, even though it contains the remarks
		// EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void setupHeader(){
		LinearLayout header=(LinearLayout) findViewById(R.id.header);
		setHeaderColor(header);
		setStudNameInHeader();
		setLeaveStatusInHeader();
	}


	public void setHeaderColor(LinearLayout header){
		// Blue only when the viewer is not a teacher and the leave is not a teacher leave;
		// otherwise green. The status checks below then override both with grey, so only pending
		// leaves keep the role colour.
		if(!isTeacher && !isTLeave)
			header.setBackgroundColor(activity.getResources().getColor(R.color.blue));
		else 
			header.setBackgroundColor(activity.getResources().getColor(R.color.green));
		
		if(leave.getStatus()==LeaveModel.ACCEPTED){
			header.setBackgroundColor(activity.getResources().getColor(R.color.grey));
		}else if(leave.getStatus()==LeaveModel.REJECTED){
			header.setBackgroundColor(activity.getResources().getColor(R.color.grey));
		}	
	}
	
	public void setStudNameInHeader(){
		TextView studName=(TextView) findViewById(R.id.studName);
		// getStudent holds an admission number for student leaves and a teacher id for teacher
		// leaves. The name is filled only for those two viewer cases; otherwise the layout's text
		// stays.
		if(!isTLeave && isTeacher){
			StudentService StudService=new StudentService(activity);
			studName.setText(StudService.getStudentByAdmissionNum(leave.getStudent()).getName());
		}else if(isTLeave && Util.isAdmin(activity)){
			TeacherService teacherService=new TeacherService(activity);
			studName.setText(teacherService.getNameById(leave.getStudent()));
		}
	}
	
	public void setLeaveStatusInHeader(){
		TextView status=(TextView) findViewById(R.id.leaveStatus);
		if(leave.getStatus()==LeaveModel.ACCEPTED){
			status.setText("Approved");
			status.setTextColor(activity.getResources().getColor(R.color.green));
		}else if(leave.getStatus()==LeaveModel.REJECTED){
			status.setText("Rejected");
			status.setTextColor(activity.getResources().getColor(R.color.red));
		}else{
			status.setTextColor(activity.getResources().getColor(R.color.white));
			status.setText("Pending");
		}	
	}
	
	public void setupAllButtons(){
		// Same viewer test as the name display; buttons are made visible and given listeners only
		// here.
		if((!isTLeave && isTeacher) || (isTLeave && Util.isAdmin(activity))){
			setupAcceptButton();
			setupRejectButton();
			setupCancelButton();
		}
	}
	
	public void setupCancelButton(){
		Button cancelBtn=(Button) findViewById(R.id.cancelButton);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setupAcceptButton(){
		Button acceptBtn=(Button) findViewById(R.id.acceptButton);
		acceptBtn.setVisibility(View.VISIBLE);
		acceptBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isAccept=true;
				// Remarks are read at click time, so the text sent to the server is also what
				// onPostFinish stores locally.
				remarks=remarksET.getText().toString();
				new LoadInBackground(activity).leaveUpdate(leave.getId(),leave.getStudent(), remarks,isAccept, LeaveViewDialog.this,isTLeave);
			}
		});
	}
	
	public void setupRejectButton(){
		Button rejectBtn=(Button) findViewById(R.id.rejectButton);
		rejectBtn.setVisibility(View.VISIBLE);
		rejectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isAccept=false;
				remarks=remarksET.getText().toString();
				new LoadInBackground(activity).leaveUpdate(leave.getId(),leave.getStudent(), remarks,isAccept, LeaveViewDialog.this,isTLeave);
			}
		});
	}
	public void setupLeaveContent(){
		TextView leaveTitle=(TextView) findViewById(R.id.leaveTitle);
		TextView leaveDescr=(TextView) findViewById(R.id.leaveDescr);
		remarksET=(EditText) findViewById(R.id.remarkET);
		// Remarks are read-only for students, and for teachers viewing a teacher leave; other
		// viewers can edit them before accepting or rejecting.
		if(Util.isStudent(activity) || (Util.isTecher(activity)&&isTLeave)){
			remarksET.setEnabled(false);
		}
		remarksET.setText(leave.getRemark());
		leaveTitle.setText(leave.getTitle());
		leaveDescr.setText(leave.getMessage());
	}
	
	public void setupLeaveDate(){
		TextView leaveDateTV=(TextView) findViewById(R.id.leaveDateTV);
		leaveDateTV.setText(leave.getDate());
	}

	@Override
	public void onPostFinish(String result) {
		// Sent before the result is checked, so every reply produces this broadcast.
		Intent i=new Intent("Progress");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
		try{
			// Only "1" after trimming counts as success. Any other reply leaves the dialog open
			// without a message. An exception, such as a null result failing on trim, sends a
			// second Progress broadcast and shows a toast.
			if(result.trim().equals("1")){
				if(isTLeave)
					new TeacherLeaveService(activity).updateReadStatus(leave.getId(), (isAccept)?LeaveModel.ACCEPTED:LeaveModel.REJECTED, remarks);
				else
					new LeaveService(activity).updateReadStatus(leave.getId(), (isAccept)?LeaveModel.ACCEPTED:LeaveModel.REJECTED, remarks);
				// Runs after the local status update so the reloaded list shows the new status.
				LI.reloadList();
				dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
			Intent i2=new Intent("Progress");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(i2);
			Util.showToast(activity, "Network error...Unable to complete!!!");
		}
	}

	@Override
	public void onPostFinish(Boolean result) {
		
	}

	@Override
	public void setProgressbarVisibility(Boolean visibility) {
		// A false value does nothing here.
		if(visibility){
			activity.startActivity(new Intent(activity,ProgressBar.class));
		}
	}
	
}
