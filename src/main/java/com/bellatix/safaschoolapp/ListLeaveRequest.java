/*
 * Lists leave requests from a local store, refreshes them from the server, and lets permitted
 * users file a new request or open an existing one. The teacher-leave flag read in onCreate
 * chooses between TeacherLeaveService and LeaveService for every read. The same flag is passed to
 * the adapter, both dialogs and the server load. The adapter and the dialogs receive this activity
 * as LeaveInterface; taps come back through onLeaveClick, and reloadList re-reads the store and
 * updates the placeholder. Server replies, and "Magnet" broadcasts received while the screen is
 * resumed, both call reloadList.
 */
package com.bellatix.safaschoolapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterLeave;
import ralnoza.LeaveInterface;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.LeaveModel;

import service.LeaveService;
import service.LoginService;
import service.TeacherLeaveService;

/**
 * Lists leave requests. The "isTLeave" extra selects teacher-leave mode, which changes the data
 * source of the list, the floating button rule and the dialogs opened.
 */
public class ListLeaveRequest extends AppCompatActivity implements
        LeaveInterface,PostRequestInterface{

    ListView lstLeave;
    ArrayAdapterLeave adapter;
    TextView txtLabel;
    String requestCode;
    LeaveModel model;
    /**
     * Stays false when the "isTLeave" extra is missing.
     */
    boolean isTeacherLeave = false;
    Intent progressIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_leave_request);

        isTeacherLeave = getIntent().getBooleanExtra("isTLeave",false);

        setHeader();
        setupLeaveList();
        setupFAB();

        startLoadingLeavesFromServer();
    }

    /**
     * Loads leaves for the current mode, with the reply arriving in onPostFinish(String).
     * LoginService details must hold at least one entry, or get(0) throws.
     */
    public void startLoadingLeavesFromServer()
    {
        // The first LoginService detail is the user key sent with the request.
        new LoadInBackground(this).loadLeaves(this,new LoginService(this).getDetails().get(0),isTeacherLeave);
    }


    public void setHeader()
    {
        Header.setAction(this,"Leave Request",R.drawable.studentwhite);
    }

    public void setupLeaveList()
    {
        LeaveService service = new LeaveService(this);
        lstLeave = (ListView) findViewById(R.id.lstLeave);
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        ArrayList<LeaveModel> list = isTeacherLeave ? new TeacherLeaveService(this).getAllLeaves() : service.getAllLeaves();
        adapter = new ArrayAdapterLeave(this,list,this,isTeacherLeave);
        lstLeave.setAdapter(adapter);
        // The placeholder is shown when the stored list is empty.
        txtLabel.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void setupFAB(){
        // Teachers get the green button and everyone else the blue one.
        FloatingActionButton fab = (FloatingActionButton) findViewById(Util.isTecher(this) ? R.id.fabGreen :
                R.id.fabBlue);
        // Admins never get the button. Non-teachers always do, and teachers only in teacher-leave
        // mode. For example, a teacher with isTLeave false gives !isAdmin true but (false ||
        // false) false, so no listener is set and the visibility is left unchanged.
        if (!Util.isAdmin(this) && (!Util.isTecher(this) || isTeacherLeave)){
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNewLeaveDialog();
                }
            });
        }
    }

    public void openNewLeaveDialog()
    {
        Dialog dialog = new NewLeaveRequestDialog(this,this,isTeacherLeave);
        dialog.show();
    }

    public void openLeaveViewDialog(LeaveModel model)
    {
        Dialog dialog = new LeaveViewDialog(this,model,this,isTeacherLeave);
        dialog.show();
    }

    @Override
    public void reloadList()
    {
        adapter.reloadList(isTeacherLeave ? new TeacherLeaveService(this).getAllLeaves() :
                new LeaveService(this).getAllLeaves());
        // The placeholder follows the adapter's count after the reload.
        txtLabel.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLeaveClick(LeaveModel model) {
        openLeaveViewDialog(model);
    }

    @Override
    public void onPostFinish(String result) {

        Intent intent = new Intent("Progress");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // A null reply only sends the "Progress" broadcast above.
        if (result != null){
            try
            {
                // Only a trimmed "1" stops the progress intent and reloads; any other text is
                // ignored.
                if (result.trim().equals("1"))
                {
                    stopService(progressIntent);
                    reloadList();
                }
            } catch (Exception e){
                e.printStackTrace();
                Intent intent1 = new Intent("Progress");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                Util.showToast(this, "Network error...Unable to complete!!!");
            }
        }
    }

    @Override
    public void onPostFinish(Boolean result) {

    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        // Only true opens ProgressBar; false does nothing.
        if (visibility)
        {
            progressIntent = new Intent(this, ProgressBar.class);
            startActivity(progressIntent);
        }
    }

    /**
     * Registered in onResume and removed in onPause, so "Magnet" broadcasts reload only while the
     * screen is resumed.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver); // Unregister receiver
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, // Register receiver
                new IntentFilter("Magnet"));
        super.onResume();
    }
}
