/*
 * Downloads the image at the URL in the "img" extra and shows it full screen with zoom.
 * LoadInBackground reports the bytes to onImageLoad(int, byte[]) and completion to onPostFinish.
 * onPostFinish builds a TouchImageView from the stored bytes, or shows an error text if none
 * arrived. The wait text stays visible until then.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralnoza.ImageInterface;
import ralnoza.LoadInBackground;

public class PopUpProgress extends Activity implements ImageInterface {
    TextView txtPlsWait;
    byte[] blob = null;
    TouchImageView img;
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_progress);

        txtPlsWait = (TextView) findViewById (R.id.txtPlsWait);
        imageUrl = getIntent().getStringExtra("img");

        // Position 1 is passed through to the callbacks, which do not use it.
        new LoadInBackground(this).loadImage(imageUrl, 1, PopUpProgress.this);
    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
    }

    @Override
    public void onImageLoad(String name, byte[] blob) {

    }

    @Override
    public void onImageLoad(int position, byte[] blob) {
        // Must arrive before onPostFinish, which reads this field.
        this.blob = blob;
    }

    @Override
    public void onPostFinish(int position, String result) {
        if (blob != null) {
            txtPlsWait.setVisibility(View.GONE);

            img = new TouchImageView(PopUpProgress.this);
            // Zoom is limited to 4 times the fitted size.
            img.setMaxZoom(4f);
            img.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout lyt = (LinearLayout) findViewById(R.id.lytPopUp);
            // decodeByteArray returns null for bytes it cannot decode; the view then shows no
            // image while the wait text is already hidden.
            Bitmap bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
            img.setImageBitmap(bmp);
            lyt.addView(img);
        } else {
            txtPlsWait.setText("Could not load image!");
        }
    }
}
