/*
 * Shows, in a swipeable flipper, the progress-report images for the first student that
 * StudentService.getMyStudent returns, for the term in the "term" extra (default 1). onPostFinish
 * uses the URL list stored by onDataReceive: it reserves one null slot per URL, sets up the slider
 * and starts one download per URL, tagged with its index. Each download stores its bytes at that
 * index and replaces the matching flipper page when it finishes. A single tap opens the URL of the
 * page on screen in PopUpProgress.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayResultInterface;
import ralnoza.ImageFlipperHelper;
import ralnoza.ImageFlipperWithIndicator;
import ralnoza.ImageInterface;
import ralnoza.InternetService;
import ralnoza.LoadInBackground;
import ralnoza.SwipeGestureInterface;
import ralnoza.Util;

import model.ClassModel;
import model.StudentModel;

import service.StudentService;

public class ProgressReport extends Activity implements SwipeGestureInterface,ArrayResultInterface{

    Context context;
    StudentService service;
    ArrayList<StudentModel> array;
    TextView txtPlsWait;
    ArrayList<String> imageUrls;
    ArrayList<byte[]> images;
    ImageFlipperWithIndicator imgProgress;
    LoadInBackground libg;
    /**
     * Nothing here changes itemPosition from 0, so the report loads for the first student in
     * array.
     */
    int term,itemPosition=0;
    RelativeLayout lytImage;
    TextView txtTransport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_report);

        Header.setAction(this,"PROGRESS REPORT",R.drawable.progresswhite);

        context=getApplicationContext();
        service=new StudentService(context);
        lytImage=(RelativeLayout)findViewById(R.id.lytImage);
        txtPlsWait = (TextView) findViewById(R.id.txtPlsWait);
        txtTransport=(TextView)findViewById(R.id.txtTransport);
        imgProgress=(ImageFlipperWithIndicator)findViewById(R.id.imgProgress);

        imageUrls=new ArrayList<String>();
        images=new ArrayList<>();
        array=service.getMyStudent();

        getIntentExtras();

        libg = new LoadInBackground(this);
        libg.loadProgressReports(this,term,array.get(itemPosition).getId());

    }

    private void getIntentExtras(){
        term=getIntent().getIntExtra("term",1);
    }

    @Override
    public void onImageSingleTap() {
       // Opens the popup only when the page on screen has a non-null URL at the same index; the
       // bounds check skips pages beyond the list.
       int currentIndex=imgProgress.getDisplayedChild();
       if (currentIndex>=0 && imageUrls.size()>currentIndex){
           if (imageUrls.get(currentIndex)!=null){
               Intent intent = new Intent(context, PopUpProgress.class);
               intent.putExtra("img",imageUrls.get(currentIndex));
               startActivity(intent);
           }
       }

    }

    @Override
    public void swipeRightToLeft() {
        ImageFlipperHelper.swipeRightToLeft(this,imgProgress);
    }

    @Override
    public void swipeLeftToRight() {
        ImageFlipperHelper.swipeLeftToRight(this,imgProgress);
    }

    /**
     * Download callbacks keyed by the index passed to loadImage. set() needs the slot that
     * onPostFinish reserved, and ArrayList.set throws on an index past the end.
     */
    private ImageInterface imageInterface=new ImageInterface() {
        @Override
        public void onImageLoad(int id, byte[] blob) {
            images.set(id, blob);
        }

        @Override
        public void onImageLoad(String id, byte[] blob) {

        }

        @Override
        public void onPostFinish(int id, String result) {
            txtPlsWait.setVisibility(View.GONE);
            // Hides the waiting text when any image finishes and replaces the page at that index.
            ImageFlipperHelper.replaceFlipperImage(imgProgress, images.get(id), id);

        }

        @Override
        public void setProgressbarVisibility(Boolean visibility) {

        }
    };

    @Override
    public void onDataReceive(ArrayList<String> result) {
        // Replaces the empty list made in onCreate; onPostFinish sizes the slider from whatever
        // list is stored here when it runs.
        imageUrls=result;
    }

    @Override
    public void onClassDataReceive(ArrayList<ClassModel> result) {

    }

    @Override
    public void onStudDataReceive(ArrayList<StudentModel> result) {

    }

    @Override
    public void onPostFinish(String result) {

        // Reserve a slot per image so the slider can be filled in as downloads finish
        for (int i=0;i<imageUrls.size();i++)
            images.add(null);

        ImageFlipperHelper.setUpImageSlider(this,imgProgress,this,images);

        // Without a connection the slider keeps its empty slots and only a toast is shown.
        if (new InternetService(context).haveNetworkConnection()) {
            for (int i = 0; i < imageUrls.size(); i++)
                libg.loadImage(imageUrls.get(i), i, imageInterface );
        } else {
            Util.showToast(this, "No internet");
        }

        // When there are no URLs the waiting text stays visible but changes to say there is no
        // data.
        if(imageUrls.size()==0)
            txtPlsWait.setText("No data..");

    }

    @Override
    public void onPostFinish(Boolean result) {

    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {

    }


}
