/*
 * Shows one event, news item or notice in a full-screen dialog with its title, body, date and
 * picture. The picture comes from the model's stored bytes when present. Otherwise it is fetched
 * by URL through LoadInBackground, saved onto the same model and then drawn, with a spinner shown
 * meanwhile. The header is tinted by whether the user is a student, and the close icon dismisses
 * the dialog.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralnoza.ImageInterface;
import ralnoza.LoadInBackground;
import ralnoza.Util;

import model.EventModel;

public class EventViewDialog extends Dialog {
    Activity activity;
    EventModel event;
    ImageView imageView;
    android.widget.ProgressBar progressBar;
    String type;
    public EventViewDialog(Activity a, EventModel event,String type) {
        super(a);
        this.activity = a;
        this.event=event;
        this.type=type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_view_dialog);

        setWindowParams();
        setupHeader();
        setupeventContent();
        setupCloseButton();
    }

    public void setWindowParams(){
        // A transparent window background lets the layout's own background show, and MATCH_PARENT
        // on both sides makes the dialog fill the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setupHeader(){
        LinearLayout header = (LinearLayout) findViewById(R.id.header);

        setHeaderColor(header);
    }

    public void setHeaderColor(LinearLayout header){
        // Students get the blue colour resource, all other users the green one.
        header.setBackgroundColor(activity.getResources().getColor(Util.isStudent(activity)?R.color.blue:R.color.green));
    }

    public void setupCloseButton(){
        ImageView closeBtn = (ImageView) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setupeventContent(){
        TextView title = (TextView) findViewById(R.id.title);
        TextView descr = (TextView) findViewById(R.id.descr);
        TextView dateTV = (TextView) findViewById(R.id.dateTV);
        imageView=(ImageView)findViewById(R.id.imageView);
        progressBar=(android.widget.ProgressBar)findViewById(R.id.progressBar);

        title.setText(event.getTitle());
        descr.setText(event.getBody());
        dateTV.setText(event.getDate());

        if(event.getImage()!=null){
            displayImage();
        }else{
            setProgressBarVisibility(true);
            // The spinner is hidden in onPostFinish whether or not bytes arrived, because
            // displayImage draws only when the model has bytes.
            new LoadInBackground(activity).loadImage(event.getImageUrl(), event.getTblId(), new ImageInterface() {
                @Override
                public void onImageLoad(int tblID,byte[] bytes) {
                    // Storing the bytes on the model passed in by the caller lets a later dialog
                    // for the same row skip the download.
                    event.setImage(bytes);
                }

                @Override
                public void onImageLoad(String name, byte[] bytes) {

                }

                @Override
                public void onPostFinish(int status, String response) {
                    displayImage();

                    setProgressBarVisibility(false);
                }

                @Override
                public void setProgressbarVisibility(Boolean isVisible) {

                }
            });
        }
    }

    private void displayImage() {
        if(event.getImage()!=null) {
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(event.getImage(), 0, event.getImage().length));
            imageView.setAdjustViewBounds(true);
        }
    }

    private void setProgressBarVisibility(Boolean isVisible) {
        progressBar.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }
}
