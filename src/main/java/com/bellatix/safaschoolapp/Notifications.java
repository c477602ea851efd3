/*
 * Shows locally stored notifications in a list and marks them all read. It does this when the
 * screen opens and again whenever a local "Magnet" broadcast arrives while the screen is in the
 * foreground. NotificationService supplies the rows and the read flag, and the adapter renders
 * them. A tap toggles one row between a shortened and a full message. The receiver is registered
 * in onResume and removed in onPause, so broadcasts sent while the screen is paused do not reload
 * it.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.NotificationsAdapter;

import model.NotificationModel;

import service.NotificationService;

public class Notifications extends Activity {
    ListView msgList;
    NotificationsAdapter adapter;
    ArrayList<NotificationModel> array;
    TextView txtLabel;

    /**
     * LocalBroadcastManager delivers to registered receivers on the main thread, so the list and
     * label can be updated directly here.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadMsgs();
            setAllMessagesAsRead();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Header.setAction(Notifications.this, "Notifications", R.drawable.diarywhite);

        setupMsgList();
        setAllMessagesAsRead();
    }

    private void setupMsgList() {
        msgList = (ListView) findViewById(R.id.msgList);
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        array = new NotificationService(this).getDetails();

        adapter = new NotificationsAdapter(Notifications.this, array);
        msgList.setAdapter(adapter);
        // The empty-state label is shown only when the service returned no rows.
        if (array.size() == 0) {
            txtLabel.setVisibility(View.VISIBLE);
        } else {
            txtLabel.setVisibility(View.GONE);
        }
        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, final int pos, long id) {
                TextView txtMsg = v.findViewById(R.id.txtMsg);
                String msg = txtMsg.getText().toString();

                // Text under 31 characters counts as collapsed and is replaced by row pos's full
                // message. Longer text is cut to 27 characters plus "...", 30 in all, so the next
                // tap expands it again. For example, an 80-character message goes from 80 to 30
                // characters and back.
                if (msg.length() < 31) {
                    // pos indexes the array field, which reloadMsgs replaces, so taps after a
                    // reload read the new list.
                    String message = array.get(pos).getMsg();

                    // A null message leaves the shown text unchanged.
                    if (message != null) {
                        txtMsg.setText(message);
                    }
                } else {
                    msg = msg.substring(0, 27) + "...";
                    txtMsg.setText(msg);
                }
            }
        });
    }

    private void reloadMsgs() {
        array = new NotificationService(Notifications.this).getDetails();
        adapter.reloadList(array);
        txtLabel.setVisibility((array.size() > 0) ? View.GONE : View.VISIBLE);
    }

    private void setAllMessagesAsRead() {
        NotificationService service = new NotificationService(this);
        service.setAllAsRead();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("Magnet"));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Result code 1 is returned to whichever activity started this one for a result.
        setResult(1);
        super.onBackPressed();
    }
}
