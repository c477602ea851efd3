/*
 * Shows the school's and principal's details from PrincipalService, with a tap-to-call row and two
 * images. onCreate finds the widgets, wires the call handler, and then calls loadPrincipal. If no
 * principal row is stored, loadPrincipal downloads one with this activity as callback, and
 * onPostFinish fills the text through setData. Otherwise the stored images are drawn at once and
 * setData runs. Each setData call also requests both images again, storing each blob and redrawing
 * its view when that request finishes.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ImageInterface;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.PrincipalModel;

import service.PrincipalService;

public class MySchool extends Activity implements PostRequestInterface {
    Context context;
    TextView txtSchoolName, txtName, txtSchPlace, txtAddress, txtemail, txtPhone, txtPhSchool, txtContent;
    ImageView imgPrinci, imgSchool;
    LoadInBackground libg;
    LinearLayout lytCall, lytColorChng;
    RelativeLayout lytGreenBg;
    static Point size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school);
        context = getApplicationContext();
        libg = new LoadInBackground(this);
        Header.setAction(this, "My school", R.drawable.myschool);
        setupWidgets();
        setupCall();
        loadPrincipal();
    }

    private void setupWidgets() {
        txtAddress = (TextView) findViewById(R.id.txtaddress);
        txtContent = (TextView) findViewById(R.id.txtContent);
        txtemail = (TextView) findViewById(R.id.txtEmail);
        txtName = (TextView) findViewById(R.id.txtName);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtPhSchool = (TextView) findViewById(R.id.txtPhoneSchool);
        txtSchoolName = (TextView) findViewById(R.id.txtScholName);
        txtSchPlace = (TextView) findViewById(R.id.txtSclPlace);
        lytCall = (LinearLayout) findViewById(R.id.lytCalling);
        imgPrinci = (ImageView) findViewById(R.id.imgPrinci);
        imgSchool = (ImageView) findViewById(R.id.imgSchool);
        lytGreenBg = (RelativeLayout) findViewById(R.id.lytGreenBg);
        lytColorChng = (LinearLayout) findViewById(R.id.lytColorChange);

        // Students get a blue background on both layouts; other users keep the colours from the
        // layout.
        if (Util.isStudent(context)) {
            int blueColor = getResources().getColor(R.color.blue);
            lytGreenBg.setBackgroundColor(blueColor);
            lytColorChng.setBackgroundColor(blueColor);
        }
    }

    private void loadPrincipal() {
        // On the download path the images are not drawn here; they appear through the image
        // callbacks that setData sets up.
        if (new PrincipalService(context).getRowCount() == 0)
            libg.loadPrincipal(this);
        else {
            dispImg();
            dispSchoolImg();
            setData();
        }
    }

    private void setupCall() {
        lytCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty school phone makes the tap do nothing. Only ActivityNotFoundException
                // is caught and shown as a toast.
                if (txtPhSchool.getText().toString().length() > 0) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + txtPhSchool.getText().toString()));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException ex) {
                        Util.showToast(MySchool.this, "Call not supported on this device");
                    }
                }
            }
        });
    }

    @Override
    public void onPostFinish(String str) {
        Intent progressIntent = new Intent("Progress");
        LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);

        // setData reads from storage, so it shows what the download saved.
        setData();

    }

    @Override
    public void onPostFinish(Boolean bool) {

    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        if (visibility) {
            Intent intent = new Intent(context, ProgressBar.class);
            startActivity(intent);
        }
    }

    public void setData() {
        ArrayList<PrincipalModel> array = new PrincipalService(context).getDetails();
        if (array.size() > 0) {
            txtAddress.setText(array.get(0).getSchool_addr());
            txtemail.setText(array.get(0).getEmail());
            txtName.setText(array.get(0).getName());
            txtPhone.setText(array.get(0).getPhone());
            txtPhSchool.setText(array.get(0).getSchool_phone());
            txtSchoolName.setText(array.get(0).getSchool_name());
            // The place is the first space-separated word of the address with commas removed. For
            // example, "Northtown, Main Road" becomes "Northtown".
            txtSchPlace.setText(array.get(0).getSchool_addr().split(" ")[0].replace(",", ""));
            txtContent.setText(array.get(0).getContent());
            // Both requests pass id 1. Each one has its own callback, so routing does not depend
            // on the id, unlike Management's imgInterface.
            libg.loadImage(array.get(0).getImg_url(), 1, new ImageInterface() {
                @Override
                public void onImageLoad(int rowId, byte[] blob) {
                    PrincipalModel model = new PrincipalModel();
                    model.setBlob(blob);
                    // The principal photo blob is written through a new PrincipalModel that
                    // carries only the blob.
                    new PrincipalService(context).updateImage(model);
                }

                @Override
                public void onImageLoad(String imgUrl, byte[] blob) {

                }

                @Override
                public void onPostFinish(int id, String str) {
                    // Redraws as soon as the request finishes, whatever the response; dispImg
                    // reads the stored blob and does nothing if there is none.
                    dispImg();
                }

                @Override
                public void setProgressbarVisibility(Boolean visibility) {

                }
            });
            libg.loadImage(array.get(0).getSchool_url(), 1, new ImageInterface() {
                @Override
                public void onImageLoad(int rowId, byte[] blob) {
                    PrincipalModel model = new PrincipalModel();
                    model.setSchool_blob(blob);
                    // The school image blob is stored the same way, through updateSchoolImage.
                    new PrincipalService(context).updateSchoolImage(model);
                }

                @Override
                public void onImageLoad(String imgUrl, byte[] blob) {

                }

                @Override
                public void onPostFinish(int id, String str) {
                    dispSchoolImg();
                }

                @Override
                public void setProgressbarVisibility(Boolean visibility) {

                }
            });
        }
    }

    /**
     * Crops the stored photo to a circle on a transparent bitmap of the same size. The circle is
     * centred at (width/2, height/2) with radius height/2 in integer division. For example, a
     * 300x200 photo gives centre (150,100) and radius 100, so the sides and corners become
     * transparent.
     */
    public void dispImg() {
        ArrayList<PrincipalModel> array = new PrincipalService(context).getDetails();
        if (array.size() > 0) {
            byte[] bArray = array.get(0).getBlob();
            if (bArray != null) {
                try {
                    Bitmap bmp = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
                    // If decoding fails, bmp is null and getWidth throws. The catch below only
                    // logs this, so the view keeps its previous background.
                    Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Paint paint = new Paint();
                    paint.setShader(shader);
                    Canvas c = new Canvas(bitmap);
                    c.drawCircle(bmp.getWidth() / 2, bmp.getHeight() / 2, bmp.getHeight() / 2, paint);
                    Drawable img = new BitmapDrawable(context.getResources(), bitmap);
                    imgPrinci.setBackground(img);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void dispSchoolImg() {
        ArrayList<PrincipalModel> array = new PrincipalService(context).getDetails();
        if (array.size() > 0) {
            byte[] bArray = array.get(0).getSchool_blob();
            if (bArray != null) {
                try {
                    // A null result from decodeByteArray leaves the school image view unchanged.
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
