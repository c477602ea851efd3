/*
 * Shows the school's management team in a two-column grid and fetches team, principal and school
 * images into local storage. onCreate reads team rows from ManagemnetService. If none are stored,
 * it downloads them through loadMangInterface; otherwise it requests each row's image, with the
 * activity itself as the ImageInterface that saves each blob and rebuilds the grid. Principal data
 * runs on a separate path: loadPrincInterface downloads it when absent, then disp requests the
 * principal photo (id 0) and the school image (id 1) through imgInterface, which stores both and
 * shows the school image when request 1 finishes.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterManagment;
import ralnoza.ImageInterface;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;

import model.ManagementModel;
import model.PrincipalModel;

import service.ManagemnetService;
import service.PrincipalService;

public class Management extends Activity implements ImageInterface {
    Context context;
    TextView txtPrincy;
    RecyclerView lstmgmt;
    /**
     * Team rows bound to the grid. The array is replaced after a download, and onPostFinish
     * rebuilds the adapter from it.
     */
    ArrayList<ManagementModel> array;
    ArrayAdapterManagment adapter;
    TextView txtLabel;
    ImageView imgSchool;
    /**
     * A single LoadInBackground issues every request from this screen.
     */
    LoadInBackground libg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management);
        context = getApplicationContext();
        Header.setAction(this, "Management", R.drawable.management);
        libg = new LoadInBackground(this);

        txtPrincy = (TextView) findViewById(R.id.txtNamePrinc);
        lstmgmt = (RecyclerView) findViewById(R.id.lstMgmnt);
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        array = new ManagemnetService(context).getDetails();
        lstmgmt.setLayoutManager(new GridLayoutManager(this, 2));
        Log.e("array size", array.size() + "---");
        // With no stored rows the grid stays unset here; the adapter and image requests are
        // created in loadMangInterface after the download.
        if (array.size() == 0)
            libg.loadManagementTeam(loadMangInterface);
        else {
            adapter = new ArrayAdapterManagment(this, array);
            lstmgmt.setAdapter(adapter);
            for (int i = 0; i < array.size(); i++) {
                // Each row's image is requested by its URL together with the row. onImageLoad(int,
                // byte[]) saves the blob, and onPostFinish redraws the grid.
                libg.loadImage(array.get(i).getImg_url(), array.get(i), this);
            }
        }
        imgSchool = (ImageView) findViewById(R.id.imgSchool);
        // Principal data is fetched only when none is stored; otherwise its images are fetched
        // (login stores the rows without them) and the school image is shown when id 1 ends.
        if (new PrincipalService(context).getRowCount() == 0)
            libg.loadPrincipal(loadPrincInterface);
        else
            disp();
    }

    /**
     * Runs after the team download. It re-reads rows from storage, so it shows only what the
     * download saved.
     */
    private PostRequestInterface loadMangInterface = new PostRequestInterface() {
        @Override
        public void onPostFinish(String str) {
            Intent progressIntent = new Intent("Progress");
            LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
            array = new ManagemnetService(context).getDetails();
            // The empty-state label is hidden when rows exist and shown when the download left
            // none.
            if (array.size() > 0) {
                adapter = new ArrayAdapterManagment(Management.this, array);
                lstmgmt.setAdapter(adapter);
                for (int i = 0; i < array.size(); i++)
                    libg.loadImage(array.get(i).getImg_url(), array.get(i), Management.this);
                txtLabel.setVisibility(View.GONE);
            } else
                txtLabel.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostFinish(Boolean bool) {

        }

        @Override
        public void setProgressbarVisibility(Boolean visibility) {
            if(visibility){
                Intent intent = new Intent(context, ProgressBar.class);
                startActivity(intent);
            }
        }
    };

    private PostRequestInterface loadPrincInterface = new PostRequestInterface() {
        @Override
        public void onPostFinish(String str) {
            Intent progressIntent = new Intent("Progress");
            LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
            // After the principal download, disp starts both image requests.
            disp();
        }

        @Override
        public void onPostFinish(Boolean bool) {

        }

        @Override
        public void setProgressbarVisibility(Boolean visibility) {
            if(visibility){
                Intent intent = new Intent(context, ProgressBar.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Routes principal images by rowId: 0 stores the principal photo, and any other value stores
     * the school image. Each blob is written through a new PrincipalModel that carries only that
     * blob.
     */
    private ImageInterface imgInterface = new ImageInterface() {
        @Override
        public void onImageLoad(int rowId, byte[] blob) {
            PrincipalModel model = new PrincipalModel();
            if (rowId == 0) {
                model.setBlob(blob);
                new PrincipalService(context).updateImage(model);
            } else {
                model.setSchool_blob(blob);
                new PrincipalService(context).updateSchoolImage(model);
            }
        }

        @Override
        public void onImageLoad(String imgUrl, byte[] blob) {

        }

        @Override
        public void onPostFinish(int id, String response) {
            // Only the school image (id 1) is displayed here; the principal photo (id 0) is stored
            // but not shown on this screen.
            if (id == 1)
                dispSchoolImg();
        }

        @Override
        public void setProgressbarVisibility(Boolean visibility) {

        }
    };

    @Override
    public void onImageLoad(int rowId, byte[] blob) {
        ManagementModel model = new ManagementModel();
        model.setBlob(blob);
        model.setTbl_id(rowId);
        new ManagemnetService(context).updateImage(model);
    }

    @Override
    public void onImageLoad(String imgUrl, byte[] blob) {

    }

    @Override
    public void onPostFinish(int id, String str) {
        // Rebuilds the grid from the in-memory array each time a member's image request finishes,
        // so n members cause n rebuilds.
        adapter = new ArrayAdapterManagment(this, array);
        lstmgmt.setAdapter(adapter);
    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {

    }

    /**
     * Uses only the first principal row. The ids 0 and 1 match imgInterface's routing of photo
     * versus school image.
     */
    public void disp() {
        ArrayList<PrincipalModel> array = new PrincipalService(context).getDetails();
        if (array.size() > 0) {
            libg.loadImage(array.get(0).getImg_url(), 0, imgInterface);
            libg.loadImage(array.get(0).getSchool_url(), 1, imgInterface);
        }
    }

    public void dispSchoolImg() {
        ArrayList<PrincipalModel> array = new PrincipalService(context).getDetails();
        if (array.size() > 0) {
            byte[] bArray = array.get(0).getSchool_blob();
            if (bArray != null) {
                try {
                    // decodeByteArray returns null for undecodable bytes; in that case the view
                    // keeps its current background.
                    Bitmap bmp = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
                    if (bmp != null) {
                        Drawable img = new BitmapDrawable(context.getResources(), bmp);
                        imgSchool.setBackground(img);

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
