/*
 * Sets up the shared title bar on any activity whose layout has the txtTitle, txtIcon, lytBack and
 * lytBgColor views: an upper-cased title, the icon as background, and a back area.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralnoza.Util;

public class Header {
    public static void setAction(final Activity context, String title, int icon){
        TextView txtTitle=(TextView)context.findViewById(R.id.txtTitle);
        TextView txtIcon=(TextView)context.findViewById(R.id.txtIcon);
        LinearLayout lytBack=(LinearLayout)context.findViewById(R.id.lytBack);

        LinearLayout lytbgColor=(LinearLayout)context.findViewById(R.id.lytBgColor);

        // Students get a separate bar colour; other users keep the layout's.
        if(Util.isStudent(context)){
            lytbgColor.setBackgroundColor(Color.parseColor("#0097cc"));
        }

        txtTitle.setText(title.toUpperCase());
        txtIcon.setBackgroundResource(icon);

        lytBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 1 is set before going back, the code that the callers' onActivityResult
                // checks before reloading.
                context.setResult(1);
                context.onBackPressed();
            }
        });
    }
}
