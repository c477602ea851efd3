/*
 * Shows images in a swipeable pager, in one of two modes picked by the "from" extra. With
 * "gallery", it loads every GalleryService entry for the "title" extra and opens at the "currPos"
 * index. Otherwise it wraps the single byte array passed under the "currPos" key in one
 * GalleryModel, and the pager opens at position 0.
 */
package com.bellatix.safaschoolapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import ralnoza.ImageAdapter;

import model.GalleryModel;

import service.GalleryService;

public class PopUpGallery extends FragmentActivity {
    String title,from;
    byte[] blob;
    ArrayList<GalleryModel> array;
    Context context;
    int currPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_gallery);

        // Extras must be present and "from" must be non-null, since equals is called on it.
        title = getIntent().getExtras().getString("title");
        from =  getIntent().getExtras().getString("from");
        context = getApplication();

        if(from.equals("gallery")){
            currPos = getIntent().getExtras().getInt("currPos");
            GalleryService service = new GalleryService(context);
            array = service.getDetailsByName(title);
        }
        else{
            array = new ArrayList<>();
            // Here the "currPos" key carries image bytes, not an index, so currPos stays 0.
            blob = getIntent().getExtras().getByteArray("currPos");
            array.add(new GalleryModel(blob));
        }

        WrappingViewPager viewPager = (WrappingViewPager) findViewById(R.id.pager);
        ImageAdapter adapter = new ImageAdapter(this, array);
        viewPager.setAdapter(adapter);
        // Passing true animates the move to the start page.
        viewPager.setCurrentItem(currPos,true);
    }

}
