/*
 * Shows holidays kept by ParentAttendanceService and refreshes them from the server. onCreate
 * fills the list from the local store, then asks LoadInBackground to load all holidays with this
 * activity as the callback. onPostFinish sends the "Progress" broadcast and, when the reply is
 * "1", re-reads the store into the adapter and sets the empty-list placeholder.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.HolidaysListAdapter;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.HolidayModel;

import service.ParentAttendanceService;

public class ListHolidays extends Activity implements PostRequestInterface{
    TextView txtLabel;
    ListView holidaysList;
    HolidaysListAdapter holidaysAdapter;
    /**
     * Set when setProgressbarVisibility(true) opens ProgressBar, and passed to stopService in
     * onPostFinish.
     */
    Intent progressIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_holidays);

        setHeader();
        setupHolidaysList();
        // The reply to this request arrives in onPostFinish(String).
        new LoadInBackground(this).loadAllHolidays(this);
    }

    public void setHeader(){
        Header.setAction(this,"HOLIDAYS",R.drawable.studentwhite);
    }

    public void setupHolidaysList(){
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        holidaysList = (ListView) findViewById(R.id.holidaysList);
        ArrayList<HolidayModel> holidays =
                new ParentAttendanceService(this).getAllHolidays();
        holidaysAdapter = new HolidaysListAdapter(this,holidays);
        holidaysList.setAdapter(holidaysAdapter);
    }

    @Override
    public void onPostFinish(String result) {
        Intent progressIntent = new Intent("Progress");
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);
        // stopService runs before the result is checked, so it happens on every reply, including
        // failures.
        stopService(this.progressIntent);
        try
        {
            // A trimmed "1" means success. A null result throws here and is handled by the catch
            // with a network error toast.
            if (result.trim().equals("1"))
            {
                ArrayList<HolidayModel> array = new ParentAttendanceService(this).getAllHolidays();
                holidaysAdapter.reloadList(array);
                // The placeholder is shown only when the refreshed list is empty.
                txtLabel.setVisibility(array.size() == 0 ? View.VISIBLE : View.GONE );
            }
        } catch (Exception e){
            e.printStackTrace();
            Intent intent1 = new Intent("Progress");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            Util.showToast(this, "Network error...Unable to complete!!!");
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
}
