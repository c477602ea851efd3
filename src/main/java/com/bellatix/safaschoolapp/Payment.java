/*
 * Shows the amount due for a chosen date and links to the paid and pending fee screens. A date
 * arrives either as today's at startup or through setDate from DatePickerFragment. setDate stores
 * it, shows it reformatted by Util.getDateddmmyyyy and starts a background request. The response
 * arrives in onPostFinish(String), which fills txtAmount. The pending screen receives the
 * currently stored date as its "date" extra.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ralnoza.DatePickerInterface;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import org.json.JSONObject;

public class Payment extends Activity implements DatePickerInterface, PostRequestInterface {
    TextView paidTV, pendingTV, txtAmount, txtDate;

    String date;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        context = getApplicationContext();

        Header.setAction(Payment.this, "PAYMENT", R.drawable.payment_white);

        txtAmount = findViewById(R.id.txtAmount);
        paidTV = findViewById(R.id.paidTV);
        pendingTV = findViewById(R.id.pendingTV);

        // setDate, called inside setDatePicker, starts a load whose result writes txtAmount, so
        // the text views are looked up first.
        setPaidNPendingClicks();
        setDatePicker();
    }

    private void setDatePicker() {
        txtDate = findViewById(R.id.txtDate);
        // The starting date is today from Util.getDateYYYYmmdd, and setting it also triggers the
        // first amount load.
        setDate(Util.getDateYYYYmmdd());

        txtDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker, so one touch opens one dialog; returning true
                // consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(getFragmentManager(), "datePicker");
                }
                return true;
            }
        });
    }

    //Listener for paid & pending text views
    private void setPaidNPendingClicks() {
        paidTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Payment.this, PaidFee.class);
                startActivity(intent);
            }
        });

        pendingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Payment.this, PendingFee.class);
                // Passes the date as last set by setDate, so the pending screen starts on the same
                // day.
                intent.putExtra("date", date);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setDate(String dateString) {
        this.date = dateString;
        txtDate.setText(Util.getDateddmmyyyy(date));

        // Every date change, including the initial one, issues a new request.
        new LoadInBackground(this).loadPayment(date, this);
    }

    @Override
    public void onPostFinish(String result) {
        Intent progressIntent = new Intent("Progress");
        // A "Progress" broadcast goes out on every response, before any parsing.
        LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);

        try {
            // Only text containing "{" is parsed, and a JSON error such as a missing "amount" key
            // is caught, leaving the previous amount shown. For example, {"amount":"500"} shows
            // "Rs.500".
            if (result.contains("{")) {
                JSONObject obj = new JSONObject(result);
                txtAmount.setText("Rs." + obj.getString("amount"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPostFinish(Boolean result) {

    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        if (visibility) {
            // Only true opens the ProgressBar screen; false does nothing here.
            startActivity(new Intent(context, ProgressBar.class));
        }
    }
}
