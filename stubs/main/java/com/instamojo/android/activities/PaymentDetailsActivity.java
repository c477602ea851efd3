// Stand-in for the Instamojo Android SDK (com.instamojo:android-sdk 1.2.x) payment screen. As a
// billing stand-in it takes no payment: it returns at once, cancelled, with no payment id.
package com.instamojo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
