/*
 * Shows diary entries kept in the local store, refreshes them from the server, and lets teachers
 * add, edit or delete entries. onCreate fills the list from DiaryService, then asks
 * LoadInBackground to fetch diaries for the logged-in user name. When the reply is "1",
 * onPostFinish re-reads DiaryService and reloads the adapter. The array field is indexed by list
 * position in the click handlers, so every reload replaces it together with the adapter.
 * ManageDiary is started with request code 1, and a result code of 1 starts another server load; a
 * local "Magnet" broadcast, received only while the screen is resumed, re-reads the store.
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
import ralnoza.ArrayAdapterDiary;
import ralnoza.CommonUtilities;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.DiaryModel;

import service.DiaryService;
import service.LoginService;

public class ListDiary extends Activity implements PostRequestInterface {

    ListView lstDiary;
    ArrayAdapterDiary adapter;
    LoadInBackground libg;
    /**
     * Rows read from DiaryService; the item click and long-click handlers look entries up here by
     * list position.
     */
    ArrayList<DiaryModel> array;
    TextView txtLabel;
    /**
     * The user name from LoginService, sent as the key of the diary request.
     */
    String requestCode;
    LinearLayout lytPlus;
    /**
     * Set when setProgressbarVisibility(true) opens ProgressBar, and passed to stopService after a
     * successful load.
     */
    Intent progressIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_diary);

        // Kept for the delete request started from the long-click dialog.
        libg = new LoadInBackground(this);

        Header.setAction(this, "DIARY", R.drawable.diarywhite);

        lytPlus = (LinearLayout) findViewById(R.id.lytPlus);
        lstDiary = (ListView) findViewById(R.id.lstDiary);
        txtLabel = (TextView) findViewById(R.id.txtLabel);

        // setupList runs before the server load because onPostFinish reloads the adapter and label
        // that setupList creates.
        setupList();
        setupPlusBtn();
        setDiaryClick();
        setTeacherSettings();
        startLoadingDiariesFromServer();
    }

    private void setupList() {
        array = new DiaryService(this).getDetails();
        adapter = new ArrayAdapterDiary(this, new DiaryService(this).getDetails());
        lstDiary.setAdapter(adapter);

        // With no stored diaries, the txtLabel placeholder is shown in place of rows.
        if (array.size() == 0)
        {
            txtLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            txtLabel.setVisibility(View.GONE);
        }
    }

    private void setupPlusBtn()
    {
        // Only teachers get the plus button. It opens ManageDiary with request code 1, and
        // onActivityResult handles the result.
        if (!Util.isTecher(this))
        {
            lytPlus.setVisibility(View.GONE);
        }
        else
        {
            lytPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListDiary.this, ManageDiary.class);
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    private void setDiaryClick()
    {
        // Tapping a row toggles its text between a shortened form and the full message.
        lstDiary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
                String msg =  txtMsg.getText().toString();

                // Text under 31 characters is taken as the short form and replaced by the full
                // message from array. Longer text is cut to 27 characters plus "...", 30 in all,
                // so the next tap expands it again. For example, a 45-character message becomes 30
                // characters on the first tap and 45 on the second.
                if (msg.length() < 31) {
                    String message = array.get(position).getMessage();
                    // A null message leaves the row text as it is.
                    if(message != null)
                        txtMsg.setText(message);
                } else
                {
                    msg = msg.substring(0, 27);
                    msg += "...";
                    txtMsg.setText(msg);
                }
            }
        });
    }

    private void setTeacherSettings()
    {
        // Only teachers get the long-click dialog; other users get no long-click listener.
        if(Util.isTecher(this)) {
            lstDiary.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {

                    // Declared final so the dialog callbacks can still reach the chosen entry
                    // after this handler returns.
                    final DiaryModel diary = array.get(pos);

                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            ListDiary.this).create();

                    alertDialog.setTitle("Edit Diary");

                    alertDialog.setMessage("Do you want to edit or delete this diary?");

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int id) {

                                    // Deletion runs only after a second confirmation dialog. When
                                    // the delete request finishes, the list is reloaded from the
                                    // server whatever the reply text.
                                    ActionConfirmationInterface okInterface = new ActionConfirmationInterface() {
                                        @Override
                                        public void onConfirm() {
                                            libg.deleteDiary(diary.getTbl_id(), new PostRequestInterface() {
                                                @Override
                                                public void onPostFinish(String result) {
                                                    startLoadingDiariesFromServer();
                                                }

                                                @Override
                                                public void onPostFinish(Boolean result) {

                                                }

                                                @Override
                                                public void setProgressbarVisibility(Boolean visibility) {

                                                }
                                            });
                                        }
                                    };

                                    CommonUtilities.showConfirmationDialog(ListDiary.this,okInterface,"Delete","Do you want to delete this diary?");
                                }
                            });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    alertDialog.dismiss();
                                }
                            });

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Edit",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Edit opens ManageDiary with this entry's tbl_id as the
                                    // "diaryId" extra.
                                    startManageDiaryActivity(diary.getTbl_id());
                                }
                            });

                    alertDialog.show();
                    // Returning true consumes the long click, so the item click handler does not
                    // also run.
                    return true;
                }
            });
        }
    }

    public void startLoadingDiariesFromServer()
    {
        // The reply to this request arrives in this activity's onPostFinish(String).
        requestCode = new LoginService(this).getUserName();
        new LoadInBackground(this).loadAllDiary(requestCode,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 starts a reload whatever the request code.
        if (resultCode == 1){
            startLoadingDiariesFromServer();
        }
    }

    /**
     * Re-reads the store without a server call, keeping array, the adapter and the placeholder in
     * step.
     */
    private void reloadDiaries(){
        array = new DiaryService(this).getDetails();
        adapter.reloadList(array);
        txtLabel.setVisibility(array.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The activity that started this screen receives result code 1.
        setResult(1);
        super.onBackPressed();
    }

    private void startManageDiaryActivity(int id)
    {
        Intent intent = new Intent(this,ManageDiary.class);
        intent.putExtra("diaryId",id);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPostFinish(String result) {
        // The "Progress" broadcast goes out before the reply is parsed, so it is sent for every
        // reply.
        Intent intent = new Intent("Progress");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        try
        {
            // Only a trimmed "1" counts as success; other text leaves the list unchanged. A null
            // result throws here and lands in the catch, which sends "Progress" again and shows a
            // network error toast.
            if (result.trim().equals("1"))
            {
                stopService(progressIntent);
                array = new DiaryService(this).getDetails();
                txtLabel.setVisibility(array.size() > 0 ? View.GONE : View.VISIBLE);
                adapter.reloadList(array);
            }
        } catch (Exception e){
            e.printStackTrace();
            Intent intent1 = new Intent("Progress");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            Util.showToast(this, "Network error...Unable to complete!!!");
        }
    }

    @Override
    public void onPostFinish(Boolean result) {

    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        // Only true opens ProgressBar; false does nothing here, and the "Progress" broadcast is
        // sent when a reply comes.
        if (visibility)
        {
            progressIntent = new Intent(this, ProgressBar.class);
            startActivity(progressIntent);
        }
    }

    /**
     * Registered in onResume and removed in onPause, so "Magnet" broadcasts refresh the list only
     * while the screen is resumed.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadDiaries();
        }
    };

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver); // Unregister receiver
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, // Register receiver
                new IntentFilter("Magnet"));
        super.onResume();
    }
}
