/*
 * Shows events, news or notices, chosen by the "type" extra ("E", "N" or "NO"), and lets
 * non-students add new ones. onCreate sets the header and starts a background load. The list
 * itself is built in display(), which runs when the onConfirm callback arrives and reads the
 * matching rows from EventService. A "Magnet" local broadcast, heard only between onResume and
 * onPause, and a result code of 1 from NewEvent both start a fresh load. Tapping a row opens
 * EventViewDialog for it.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ActionConfirmationInterface;
import ralnoza.ArrayAdapterEvent;
import ralnoza.LoadInBackground;
import ralnoza.Util;

import model.EventModel;

import service.EventService;

public class Event extends Activity implements ActionConfirmationInterface {
    Context context;
    ListView lstEvent;
    ArrayList<EventModel> array;
    ArrayAdapterEvent adapter;
    String type;
    TextView txtLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        context=getApplicationContext();

        // The launching intent must carry extras, since getExtras() returns null otherwise. A
        // missing "type" leaves the field null, which the switch statements below reach inside
        // their try blocks.
        type=getIntent().getExtras().getString("type");

        lstEvent=(ListView)findViewById(R.id.lstEvent);
        txtLabel=(TextView)findViewById(R.id.txtLabel);

        displayHeader();

        // Tapping toggles the body text until display() sets a new listener in place of this one.
        lstEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView txtMsg = (TextView) view.findViewById(R.id.txtBody);

                String msg = txtMsg.getText().toString();
                // Text shorter than 31 characters is taken as a shortened preview and replaced by
                // the full body. Longer text is cut to 27 characters plus "..." (30 characters),
                // so the next tap expands it again.
                if(msg.length()<31){
                    txtMsg.setText(array.get(i).getBody());
                }else{
                    msg=msg.substring(0,27)+"...";
                    txtMsg.setText(msg);
                }
            }
        });

        setupPlusBtn();
        loadData();
    }

    private void loadData() {
        new LoadInBackground(this).loadAllEvents(this,type);
    }

    //Using for E->Events,N->News,and NO->Notice
    private void setupPlusBtn() {
        FloatingActionButton fabGreen = (FloatingActionButton) findViewById(R.id.fabGreen);

        //User type i.e., student are not allowed to add event,news or notice
        if(!Util.isStudent(this)) {
            fabGreen.setVisibility(View.VISIBLE);
            fabGreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startNewEventActivity();
                }
            });
        }
    }

    private void startNewEventActivity() {
        Intent intent=new Intent(this,NewEvent.class);
        // The current type is forwarded under the same "type" extra; request code 12 is not
        // checked on return, only the result code.
        intent.putExtra("type",type);
        startActivityForResult(intent,12);
    }

    public void startProgressBar(){
        startActivity(new Intent(context, ProgressBar.class));
    }

    public void stopProgressBar(){
        // Sends the "Progress" action, the counterpart of startProgressBar.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("Progress"));
    }

    public void displayHeader(){
        try{
            // Switching on a null type throws NullPointerException, which the catch logs; an
            // unknown type leaves the header as the layout drew it.
            switch(type){
                case "E":
                    Header.setAction(this,getResources().getString(R.string.text_events),R.drawable.eventwhite);
                    break;
                case "N":
                    Header.setAction(this,"NEWS",R.drawable.news);
                    break;
                case "NO":
                    Header.setAction(this,getResources().getString(R.string.text_notice),R.drawable.notice);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Registered in onResume and removed in onPause, so a "Magnet" broadcast reloads the list only
     * while this screen is in the foreground.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            loadData();
            txtLabel.setVisibility(View.GONE);
        }
    };

    public void display(){
        try{
            // Each case reads a different EventService query; a type other than the three leaves
            // array as it was.
            switch(type){
                case "E":
                    array=new EventService(context).getEvent();
                        if(array.size()==0){
                            txtLabel.setVisibility(View.VISIBLE);
                            txtLabel.setText("No events");
                        }
                    break;
                case "N":
                    array=new EventService(context).getNews();
                        if(array.size()==0){
                            txtLabel.setVisibility(View.VISIBLE);
                            txtLabel.setText("No news");
                        }
                    break;
                case "NO":
                    array=new EventService(context).getNotes();
                        if(array.size()==0){
                            txtLabel.setVisibility(View.VISIBLE);
                            txtLabel.setText("No notice");
                       }
                    break;
            }
            adapter=new ArrayAdapterEvent(this,array);
            lstEvent.setAdapter(adapter);
            // Visibility is recomputed for every type, so the label text set above shows only when
            // the list is empty.
            txtLabel.setVisibility(array.size()==0?View.VISIBLE:View.GONE);
            lstEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The dialog gets the model object from the list itself, so an image it stores
                    // on that model is reused if the same row is opened again.
                    EventViewDialog cdd=new EventViewDialog(Event.this,array.get(i),type);
                    cdd.show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm() {
        display();
    }

    @Override
    public void onBackPressed() {
        // Result code 1 tells a caller whose onActivityResult checks for 1, as this class and
        // Downloads do, to reload.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The adapter is null if display() never built one; otherwise its pending work is
        // cancelled before the activity goes away.
        if(adapter!=null){
            adapter.cancelAllTasks();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==1){
            loadData();
        }
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                messageReceiver, new IntentFilter("Magnet"));
        super.onResume();
    }
}
