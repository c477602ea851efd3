package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * About the app, opened from the drawer's "About" entry.
 */
public class AboutMagnet extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_magnet);

        Header.setAction(this, "ABOUT", R.drawable.magnet_white_icon);
    }
}
