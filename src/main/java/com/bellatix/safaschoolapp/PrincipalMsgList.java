/*
 * Lists the messages of one type, 0 for teachers and 1 for students, from the local
 * AdminMsgService store, and refreshes that store from the server at start. Teachers and students
 * get a type fixed by their role, and other users take the "type" extra. Admins also get a plus
 * button and a long-press menu for edit or delete. Composing and editing take place in
 * PrincipalMessage, started for result, and a result of 1 from it starts a new server load. The
 * list is redrawn from the local store after a successful server reply and whenever a local
 * "Magnet" broadcast arrives while the screen is resumed.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ActionConfirmationInterface;
import ralnoza.AdminMsgAdapter;
import ralnoza.CommonUtilities;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.AdminMsgModel;

import service.AdminMsgService;
import service.LoginService;

public class PrincipalMsgList extends Activity implements PostRequestInterface {

    ListView msgList;
    ArrayList<AdminMsgModel> array;
    AdminMsgAdapter adapter;
    LoadInBackground libg;
    String userName;
    TextView txtLabel;
    LinearLayout lytPlus;
    int msgType;
    Intent progressIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_msg_list);
        libg=new LoadInBackground(this);

        // Must come before setupHeader and setupMsgList, because both read msgType.
        getIntentExtras();

        setupHeader();
        setupMsgList();
        setupPlusBtn();
        setAdminSettings();
        startLoadingMSGsFromServer();

    }

    /**
     * Non-admin users see the generic title. Admins see a title naming the audience, and a type
     * other than 0 or 1 keeps the generic title.
     */
    private void setupHeader() {
        String title = "PRINCIPAL MESSAGE";
        if (Util.isAdmin(this)) {
            switch (msgType) {
                case 0:
                    title = "MESSAGE TO TEACHERS";
                    break;
                case 1:
                    title = "MESSAGE TO STUDENTS";
                    break;
            }
        }
        Header.setAction(this, title, R.drawable.diarywhite);
    }

    private void getIntentExtras() {
        // Teachers are fixed to type 0 and students to type 1, whatever the extra says; only other
        // users take the "type" extra, which defaults to 0.
        if (Util.isTecher(this))
            msgType = 0;
        else if (Util.isStudent(this))
            msgType = 1;
        else
            msgType = getIntent().getIntExtra("type", 0);
    }

    private void setupPlusBtn() {
        lytPlus = (LinearLayout) findViewById(R.id.lytPlus);
        lytPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startADMMsgActivity(0);
            }
        });
    }

    private void setupMsgList() {
        msgList = (ListView) findViewById(R.id.msgList);
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        // First shows what is already cached locally; the server load started in onCreate
        // refreshes it later.
        array = new AdminMsgService(this).getDetails(msgType);
        adapter = new AdminMsgAdapter(this, array, msgType);
        msgList.setAdapter(adapter);

        if (array.size() == 0) {
            txtLabel.setVisibility(View.VISIBLE);
        } else {
            txtLabel.setVisibility(View.GONE);
        }

        // Tapping a message toggles between the shortened and the full text
        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
                String msg = txtMsg.getText().toString();
                // The shown text's length decides the toggle. Text under 31 chars is taken as
                // shortened and replaced with the full message, and longer text is cut to 27 chars
                // plus "...". A 100-char message therefore shows as 30 chars, and the next tap
                // expands it again.
                if (msg.length() < 31) {
                    String message = array.get(pos).getMsg();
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

    private void setAdminSettings() {
        if (Util.isAdmin(this)) {
            lytPlus.setVisibility(View.VISIBLE);
            msgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Captured as final so the dialog buttons act on the row that was pressed,
                    // even if array is replaced while the dialog is open.
                    final AdminMsgModel msg = array.get(pos);
                    final AlertDialog alertDialog = new AlertDialog.Builder(PrincipalMsgList.this).create();
                    alertDialog.setTitle("Edit Message");
                    alertDialog.setMessage("Do you want to edit or delete this message?");

                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Delete asks for a second confirmation and sends the message id
                            // together with its recipient list. Once the delete replies, whatever
                            // the reply, the list is loaded from the server again.
                            CommonUtilities.showConfirmationDialog(PrincipalMsgList.this, new ActionConfirmationInterface() {
                                @Override
                                public void onConfirm() {
                                    libg.deleteADMMsg(msg.getId(), new PostRequestInterface() {
                                        @Override
                                        public void onPostFinish(String result) {
                                            startLoadingMSGsFromServer();
                                        }

                                        @Override
                                        public void onPostFinish(Boolean result) {

                                        }

                                        @Override
                                        public void setProgressbarVisibility(Boolean visibility) {

                                        }
                                    }, msg.getTeacherList());
                                }
                            }, "Delete", "Do you want to delete this message?");
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Edit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startADMMsgActivity(msg.getId());
                        }
                    });
                    alertDialog.show();
                    // Returning true consumes the long press, so the normal tap toggle does not
                    // also fire.
                    return true;
                }
            });
        }
    }

    /**
     * Empties the local table before the server load, so the redraw in onPostFinish shows only
     * what was stored after the clear.
     */
    public void startLoadingMSGsFromServer() {
        new AdminMsgService(this).deleteTable();
        userName = new LoginService(this).getDetails().get(0);
        (new LoadInBackground(this)).loadAdminMsg(msgType, Util.isAdmin(this), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request that finishes with 1, such as a successful send in PrincipalMessage, starts
        // a new server load.
        if (resultCode == 1) {
            startLoadingMSGsFromServer();
        }

    }

    /**
     * Active only between onResume and onPause. Each "Magnet" broadcast redraws the list from the
     * local store without calling the server.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadMsgs();
        }
    };

    private void reloadMsgs() {
        array = new AdminMsgService(this).getDetails(msgType);
        adapter.reloadList(array);
        txtLabel.setVisibility(array.size() > 0 ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        // Returns result 1 to the activity that started this one.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void onPostFinish(String result) {
        Intent i = new Intent("Progress");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        try {
            // On a trimmed "1", the list and the empty label are refreshed from the local store. A
            // null result is caught and reported as a network error.
            if (result.trim().equals("1")) {
                stopService(progressIntent);
                array = new AdminMsgService(this).getDetails(msgType);
                txtLabel.setVisibility(array.size() > 0 ? View.GONE : View.VISIBLE);
                adapter.reloadList(array);
            }
        }catch (Exception e){
            e.printStackTrace();
            Intent i1 = new Intent("Progress");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i1);
            Util.showToast(this,"Network error...Unable to complete!!!");
        }
    }

    @Override
    public void onPostFinish(Boolean result) {

    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        if (visibility) {
            // Kept in a field so that onPostFinish passes this same intent to stopService.
            progressIntent = new Intent(this, ProgressBar.class);
            startActivity(progressIntent);
        }
    }

    /**
     * An id of 0 leaves out the "msgId" extra, which PrincipalMessage then reads as 0 and treats
     * as a new message. The type is always passed so the editor matches this list.
     */
    private void startADMMsgActivity(int id) {
        Intent intent = new Intent(this, PrincipalMessage.class);
        if (id > 0) {
            intent.putExtra("msgId", id);
        }
        intent.putExtra("type", msgType);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered here and registered again in onResume, so broadcasts are
        // missed while the screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("Magnet"));
        super.onResume();
    }
}
