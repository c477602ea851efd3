/*
 * Shows the assignment list for the logged-in user. startLoadingAssignmentsFromServer sends a
 * request with the first LoginService entry, and onPostFinish(String) refreshes the adapter from
 * AssignemntService's stored details when the reply is "1". Tapping a row expands or collapses its
 * text. Teachers also get an add button and a long-press menu to edit or delete. The add and edit
 * screens are opened with ManageAssignment for a result, and a result code of 1 triggers a reload.
 * A "Magnet" broadcast received while the screen is resumed rebuilds the list from stored data.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ActionConfirmationInterface;
import ralnoza.ArrayAdpterAssignment;
import ralnoza.CommonUtilities;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.AssignmentModel;

import service.AssignemntService;
import service.LoginService;

public class ListAssignment extends Activity implements PostRequestInterface{
	ArrayList<AssignmentModel> array;
	ArrayAdpterAssignment adapter;
	Context context;
	String requestCode;
	ListView lstAssignment;
	RelativeLayout lytAdd;
	TextView txtLabel;
	LoadInBackground libg;
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
			// Builds a new adapter from stored data and hides the empty label even when the stored
			// list is empty.
			array=new AssignemntService(context).getDetails();
			adapter=new ArrayAdpterAssignment(ListAssignment.this, array);
			lstAssignment.setAdapter(adapter);
			txtLabel.setVisibility(View.GONE);
        }
	};
	/**
	 * Set when the progress screen is started and passed to stopService on a successful reply.
	 */
	Intent progressIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_assignment);
		context=getApplicationContext();
		// Shared by the delete action; each list load creates its own LoadInBackground instead.
		libg=new LoadInBackground(this);
		Header.setAction(this, "ASSIGNMENT", R.drawable.assignmentwhite);
		// The list and label views are looked up here, so this must run before the click listeners
		// and the teacher settings that use lstAssignment.
		setupList();
		setupAddBtn();
		setListItemClick();
		setTeacherSettings();
		startLoadingAssignmentsFromServer();
	}
	
	private void setupList(){
		lstAssignment=(ListView)findViewById(R.id.lstAssignment);
		txtLabel=(TextView)findViewById(R.id.txtLabel);
		array=new ArrayList<AssignmentModel>();
		adapter=new ArrayAdpterAssignment(this, array);
		lstAssignment.setAdapter(adapter);
		// The array was just created empty, so the label always starts visible.
		if(array.size()==0){
			txtLabel.setVisibility(View.VISIBLE);
		}else{
			txtLabel.setVisibility(View.GONE);
		}
	}
	
	private void setupAddBtn(){
		lytAdd=(RelativeLayout)findViewById(R.id.lytAdd);
		if(!Util.isTecher(context))
			lytAdd.setVisibility(View.GONE);
		else{
			lytAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, ManageAssignment.class);
					startActivityForResult(intent,1);
				}
			});
		}
	}
	
	private void setListItemClick(){
		lstAssignment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView txtMsg=(TextView)view.findViewById(R.id.txtMsg);
				String msg=txtMsg.getText().toString();
				String title=array.get(position).getTitle();
				String body=array.get(position).getBody();
				// Toggles the row text. If it shows exactly the title, it expands to title plus "
				// \n" plus body; otherwise it collapses to the title. For example, title "Maths"
				// with body "Page 4" first shows "Maths \nPage 4", and a second tap shows "Maths".
				// With a null body the text stays as the title.
				if(title!=null && msg.equals(title)){
					if(body!=null)
						title=title+" \n"+body;
					txtMsg.setText(title);
				}else{
					msg=array.get(position).getTitle();
					txtMsg.setText(msg);
				}
			}
		});
	}
	
	private void setTeacherSettings(){
		if(Util.isTecher(context)){
			// Only teachers get the long-press menu. Delete asks for a second confirmation, Edit
			// opens ManageAssignment with the row id, and Cancel closes the menu.
			lstAssignment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view,
						int pos, long l) {
					final AssignmentModel assignmentModel=array.get(pos);
					final AlertDialog alertDialog = new AlertDialog.Builder(ListAssignment.this).create();
					alertDialog.setTitle("Edit Assignment");
					alertDialog.setMessage("Do you want to edit or delete this assignment?");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete",new DialogInterface.OnClickListener() {
			                  public void onClick(DialogInterface dialog,int id) {
			                	  CommonUtilities.showConfirmationDialog(ListAssignment.this,
										new ActionConfirmationInterface() {

											@Override
											public void onConfirm() {
												libg.deleteAssignment(assignmentModel.getTbl_id(),
														new PostRequestInterface() {
													
													@Override
													public void setProgressbarVisibility(Boolean visibility) {}
													
													@Override
													public void onPostFinish(String result) {
														// Any reply to the delete, whatever its content,
														// reloads the list from the server.
														startLoadingAssignmentsFromServer();
													}
													
													@Override
													public void onPostFinish(Boolean result) {}
												});
											}
										}, "Delete","Do you want to delete this assignment?");
			                  }
			              });
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,("Cancel"), new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int id) {
				                  alertDialog.dismiss();
				         }
				    });
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,("Edit"), new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int id) {
				                startManageAssignActivity(assignmentModel.getTbl_id());
				         }
				    });
					alertDialog.show();
					// Returning true consumes the long press, so the click toggle does not also
					// run.
					return true;
				}
			});
		}
	}
	
	public void startLoadingAssignmentsFromServer(){
		// Uses the first LoginService entry as the request code, so at least one entry must exist.
		requestCode=new LoginService(this).getDetails().get(0);
		new LoadInBackground(this).loadAssignments(this, requestCode);
	}
	
	private void startManageAssignActivity(int id){
		Intent intent=new Intent(context, ManageAssignment.class);
		intent.putExtra("assignId", id);
		startActivityForResult(intent,1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored; only a result code of 1 from ManageAssignment triggers a
		// reload.
		if(resultCode==1){	
			startLoadingAssignmentsFromServer();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Sets result code 1 for whatever activity started this one before closing.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	public void onPostFinish(String result) {
		Intent i=new Intent("Progress");
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		try{
			// Only "1" after trimming refreshes the list; the label is hidden when items exist but
			// is not shown again when the list becomes empty.
			if(result.trim().equals("1")){
				stopService(progressIntent);
				array=new AssignemntService(this).getDetails();
				if(array.size()>0)
					txtLabel.setVisibility(View.GONE);
				adapter.reloadList(array);
			}	
		}catch(Exception e){
			e.printStackTrace();
			Intent i2=new Intent("Progress");
			LocalBroadcastManager.getInstance(this).sendBroadcast(i2);
			Util.showToast(this, "Network error...Unable to complete!!!");
		}
	}
	
	@Override
	public void onPostFinish(Boolean result) {}
	
	@Override
	public void setProgressbarVisibility(Boolean visibility) {
		if(visibility){
			progressIntent=new Intent(this,ProgressBar.class);
			startActivity(progressIntent);
		}
	}
	
	@Override
	protected void onDestroy() {
		// No null check is needed because setupList always creates the adapter in onCreate.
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
		// Paired with the unregister in onPause, so "Magnet" refreshes are received only while the
		// activity is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("Magnet"));
		super.onResume();
	}
}
