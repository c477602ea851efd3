/*
 * A yes/no dialog that shows the "msg" extra. Yes returns a result code chosen by a keyword in the
 * message; No closes without setting a result.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MessageBox extends Activity {
    TextView txtMesage, txtYes, txtNo;
    String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);
        // getExtras() is null when the intent carries no extras, and that makes onCreate throw.
        msg = getIntent().getExtras().getString("msg");
        txtMesage = (TextView) findViewById(R.id.textViewMessage);
        txtYes = (TextView) findViewById(R.id.btnYes);
        txtNo = (TextView) findViewById(R.id.btnNo);
        txtMesage.setText(msg);
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first match wins, so a message containing both
                // "save" and "logout" gives 2. Matching is case-sensitive, and a message with no
                // keyword gives 1.
                if (msg.contains("save"))
                    setResult(2);
                else if (msg.contains("chat"))
                    setResult(3);
                else if (msg.contains("logout"))
                    setResult(4);
                else
                    setResult(1);

                finish();
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });

    }
}
