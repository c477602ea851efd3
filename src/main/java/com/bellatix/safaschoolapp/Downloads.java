/*
 * Lists downloadable files and opens a chosen one in an external viewer. onCreate starts a
 * background load through LoadInBackground. When the string callback arrives, the list is rebuilt
 * from rows kept by DownloadService, not from the callback's result, and a tap turns the row's
 * link into a full URL. Admins get a button that opens NewDownload, and a result code of 1 coming
 * back starts a fresh load.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterDownload;
import ralnoza.InternetService;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.DownloadModel;

import service.DownloadService;

public class Downloads extends Activity implements PostRequestInterface {
    Context context;
    ListView lstDownload;
    ArrayList<DownloadModel> array;
    TextView txtLabel;
    ArrayAdapterDownload adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        context=getApplication();

        Header.setAction(this,"Downloads",R.drawable.download);

        lstDownload=(ListView)findViewById(R.id.lstDownloads);
        txtLabel=(TextView) findViewById(R.id.txtLabel);

        array=new ArrayList<DownloadModel>();

        setupFAB();
        loadDownloads();
    }

    private void loadDownloads() {
        new LoadInBackground(this).loadDownloads(this);
    }

    @Override
    public void onPostFinish(String result) {

        // Sends the same local "Progress" action as Event.stopProgressBar, the counterpart to the
        // screen opened by setProgressbarVisibility(true); it fires before the list is built,
        // whatever the result string holds.
        Intent progressIntent = new Intent("Progress");
        LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);

        array=new DownloadService(context).getDetails();
        adapter=new ArrayAdapterDownload(this,array);
        lstDownload.setAdapter(adapter);

        // An empty table shows the label in place of the list; any row hides it.
        txtLabel.setVisibility(array.size()==0?View.VISIBLE:View.GONE);

        lstDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener reads the array field at tap time, so it sees the list from the
                // most recent load.
                String url=array.get(i).getLink();
                url = InternetService.SERVICE_URL.replace("app/","")+url;

                try {
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the URI; the catch turns that or any other failure into a toast.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showToast(Downloads.this, "Unable to download from this link");
                }

            }
        });
    }

    @Override
    public void onPostFinish(Boolean result) {

    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        if(visibility){
            // Only the show request is acted on; hiding goes through the Progress broadcast in
            // onPostFinish.
            startActivity(new Intent(context,ProgressBar.class));
        }
    }

    //Sets up the button that opens the screen for adding a new download
    public void setupFAB(){
        FloatingActionButton fab=(FloatingActionButton)findViewById(R.id.fab);

        //only admin is allow to add downloads
        if(!Util.isAdmin(this)){
            fab.setVisibility(View.GONE);
        }else{
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(Downloads.this,NewDownload.class);
                    // Request code 12 is not checked on return; onActivityResult reloads on result
                    // code 1 alone.
                    startActivityForResult(intent,12);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==1){
            loadDownloads();
        }
    }
}
