/*
 * Browses the photo gallery on two levels: a grid of distinct names, then the pictures under one
 * name, where tapping a picture opens PopUpGallery. Rows cached in GalleryService are shown at
 * once. A background gallery load then refreshes the grid and fetches each picture that has no
 * stored bytes, saving it into GalleryService. The subcate field records the level, "main" for the
 * names grid and an empty string inside a name, and it steers both the refreshes and the back
 * button.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterGallery;
import ralnoza.ImageInterface;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;

import model.GalleryModel;

import service.GalleryService;

public class Gallery extends Activity implements PostRequestInterface{
    Context context;
    TextView txtTitle,txtLabel;
    ArrayList<GalleryModel> array;
    GridView grid;
    ArrayAdapterGallery adapter;
    /**
     * TITLE holds the last opened name, passed to PopUpGallery along with the tapped position.
     */
    String subcate="main",TITLE;
    LoadInBackground libg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        context=getApplication();

        txtTitle=(TextView)findViewById(R.id.txtTitle);
        txtLabel=(TextView)findViewById(R.id.txtLabel);

        array=new ArrayList<GalleryModel>();

        libg=new LoadInBackground(this);

        Header.setAction(this,"Gallery",R.drawable.gallery);

        setupGrid();
        // Runs after setupGrid, so the cached grid is already on screen while the load is in
        // progress.
        libg.loadGallery(this);
    }

    private void loadImages(){
        array=new GalleryService(context).getDetails();

        // Only rows with no stored bytes and a non-empty URL are fetched, so pictures already
        // saved are not downloaded again.
        for(int i=0;i<array.size();i++){
            GalleryModel model=array.get(i);
            final String url=model.getImg_url();
                if(model.getBlob()==null) {
                    if(url!=null && url.length()>0) {
                        libg.loadImage(url, model.getTbl_id(), new ImageInterface() {
                            @Override
                            public void onImageLoad(int tblID, byte[] blob) {
                                // The downloaded bytes are written back by table id; the grid
                                // picks them up when a later refresh rebuilds the adapter from
                                // stored rows.
                                new GalleryService(context).updateImage(new GalleryModel(tblID, blob));
                            }

                            @Override
                            public void onImageLoad(String name, byte[] bytes) {

                            }

                            @Override
                            public void onPostFinish(int status, String response) {
                                // A finished download refreshes the top level only while it is
                                // shown, so an open name stays open.
                                Intent progressIntent = new Intent("Progress");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);

                                if(subcate.equals("main")) {
                                    txtTitle.setText("GALLERY");
                                    setGridData();
                                }
                            }

                            @Override
                            public void setProgressbarVisibility(Boolean visibility) {

                            }
                        });
                    }
            }
        }
    }

    private void setupGrid(){
        grid=(GridView)findViewById(R.id.grid);
        // The names grid is drawn from rows already stored, before any network result.
        adapter=new ArrayAdapterGallery(this,new GalleryService(context).getDistinctItems(),"main");
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Set before the branch, so a tap on either kind of tile marks the screen as
                // inside a name.
                subcate="";
                TextView txt=(TextView)view.findViewById(R.id.txtName);
                // A non-empty name label is treated as a tile on the names level. An empty label
                // is treated as a picture, which opens the pop-up at the tapped position.
                if(txt.getText().toString().length()>0) {
                    TITLE = txt.getText().toString();
                    txtTitle.setText(txt.getText().toString().toUpperCase());

                    array=new GalleryService(context).getDetailsByName(txt.getText().toString());
                    adapter = new ArrayAdapterGallery(Gallery.this, array,"");
                    grid.setAdapter(adapter);

                }else{
                    Intent intent=new Intent(context,PopUpGallery.class);
                    intent.putExtra("title",TITLE);
                    intent.putExtra("currPos",i);
                    intent.putExtra("from", "gallery");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPostFinish(String result) {
        // Sends the shared "Progress" action before the grid is rebuilt and the picture downloads
        // start.
        Intent progressIntent = new Intent("Progress");
        LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);

        setGridData();
        loadImages();
    }

    @Override
    public void onPostFinish(Boolean result) {

    }

    private void setGridData() {
        array=new GalleryService(context).getDistinctItems();
        subcate="main";
        adapter=new ArrayAdapterGallery(this,array,"main");
        grid.setAdapter(adapter);
        txtLabel.setVisibility(array.size()==0?View.VISIBLE:View.GONE);
    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        // The progress screen opens only when nothing is stored yet; with cached rows the grid
        // stays usable during the load.
        if(visibility && new GalleryService(context).getRowCount()==0){
            startActivity(new Intent(context,ProgressBar.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Inside a name, back returns to the names grid instead of leaving the activity.
        if(subcate.equals("main")){
           super.onBackPressed();
        }else{
            txtTitle.setText("GALLERY");
            setGridData();
        }
    }
}
