/*
 * Lets a user write an assignment for a class and division, pick a subject and a last date,
 * optionally attach a file, and publish or edit it. onCreate wires the widgets. Picking a class
 * fills the division list, and picking a division fills the subject list. Publishing validates the
 * fields, builds an AssignmentModel and hands it to LoadInBackground with this activity as
 * listener. onPostFinish(String) reads the reply as the saved id, and uploadImage then sends the
 * chosen file under that id or closes the screen. The assignmentId and uri fields carry state
 * between these steps.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.AssignmentModel;

import service.AssignemntService;
import service.StudentService;
import service.SubjectService;

/**
 * Implements PostRequestInterface so this instance can be passed as the listener to
 * libg.sendAssignment.
 */
public class ManageAssignment extends Activity implements PostRequestInterface
{
    /**
     * Class, division and subject pickers; the subject picker gets its adapter only after a
     * division is picked.
     */
    AutoCompleteTextView autoClass, autoDiv, txtSub;
    EditText edtTitle, edtBody,edtdate;
    ArrayList<AssignmentModel> array;
    ArrayAdapter<String> adapterClass, adapterDiv;
    /**
     * Subject names for the current class and division, reloaded on each class or division pick;
     * null until the first pick.
     */
    String subject[];
    Button btnPublish;
    AssignmentModel model;
    Button btnCancel;
    android.widget.ProgressBar progress;
    LoadInBackground libg;
    Context context;
    /**
     * Holds -1 when the activity was opened without an assignId extra, otherwise the id of the
     * assignment being edited; it also decides the edit flag sent on publish.
     */
    int assignmentId;
    TextView chooseImage, fileName;


    /**
     * Writes the picked date into edtdate as yyyy-mm-dd. monthOfYear is zero-based, so 0 is
     * written as "01". DecimalFormat("00") pads one-digit values, so day 5 becomes "05".
     */
    public DatePickerDialog.OnDateSetListener lastDateListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
        {
            DecimalFormat df = new DecimalFormat("00");
            String date = year+"-"+df.format(monthOfYear+1)+"-"+df.format(dayOfMonth);
            Log.d("day", dayOfMonth+" f" );
            edtdate.setText(date);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_assignment);
        context = getApplicationContext();
        libg = new LoadInBackground(this);
        Header.setAction(this, "ASSIGNMENT", R.drawable.assignmentwhite);
        edtBody = (EditText) findViewById(R.id.edtbody);
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtdate = (EditText) findViewById(R.id.edtDate);
        btnPublish = (Button) findViewById(R.id.btnPublish);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        progress = (android.widget.ProgressBar) findViewById(R.id.progress);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every touch event on the date field calls showDialog(0), and returning false lets the
        // field handle the touch as well. onCreateDialog ignores the id and always builds a date
        // picker.
        edtdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(0);
                return false;
            }
        });

        // The pickers must be found before getIntentExtras writes an edited assignment into them.
        // setupSendBtn can run before getIntentExtras because its click handler reads assignmentId
        // only when clicked.
        setupAutocompleteTVs();
        setupSendBtn();
        getIntentExtras();
        setupChooseImage();
    } //end onCreate()

    public void setupChooseImage(){
        chooseImage = (TextView)findViewById(R.id.chooseImage);
        fileName = (TextView)findViewById(R.id.fileName);
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChooseFileIntent();
            }
        });
    }

    /**
     * Asks for any content type through the system chooser; the result comes back in
     * onActivityResult under PICK_FILE_REQUEST.
     */
    public void startChooseFileIntent() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        Intent chooserIntent = Intent.createChooser(chooseFile, "Choose a file");
        startActivityForResult(chooserIntent, PICK_FILE_REQUEST);
    }

    /** get Intent extras if sent for editing */
    private void getIntentExtras() {
        // A missing extra gives -1, so a new assignment skips the prefill below.
        assignmentId = this.getIntent().getIntExtra("assignId", -1);
        Log.e("assignId ----", assignmentId+"-----------");
        if(assignmentId > 0){
            // there is an assignId, this Activity is intended to edit assignment
            AssignemntService aservice = new AssignemntService(this);
            AssignmentModel assignment = aservice.getAssignmentById(assignmentId);
            edtTitle.setText(assignment.getTitle());
            edtBody.setText(assignment.getBody());
            autoClass.setText(assignment.getStd_class());
            autoDiv.setText(assignment.getDivision());
            SubjectService subService = new SubjectService(this);
            // The stored subject is an id kept as a string, the same form setupSendBtn writes, so
            // it is parsed and turned back into a name; a non-numeric value throws
            // NumberFormatException here.
            txtSub.setText(subService.getSubjectNameById(Integer.parseInt(assignment.getSubject())));
            edtdate.setText(assignment.getLast_date());
        }

    }

    public  void setupAutocompleteTVs(){
        autoClass = (AutoCompleteTextView) findViewById(R.id.autoClass);
        autoDiv = (AutoCompleteTextView) findViewById(R.id.autoDivision);
        txtSub = (AutoCompleteTextView) findViewById(R.id.txtSubject);
        setupAutoClassAdapter();
        setupAutoDivAdapter();
    }

    public void setupAutoClassAdapter(){
        // Fills the class picker with the classes from StudentService; touching the picker opens
        // the full list at once instead of waiting for typed text.
        ArrayList<String> classList = new StudentService(context).getStudClass(); // all unique classes
        adapterClass = new ArrayAdapter<String>(context, R.layout.layout_autocomplete_background, classList);
        autoClass.setAdapter(adapterClass);
        autoClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoClass.showDropDown();
                autoClass.requestFocus();
                return false;
            }
        });
        // Picking a class loads subjects using the division text as it is before
        // setAutoDivAdapterForSelectedClass clears it, then rebuilds the division list for the new
        // class. The later division pick loads the subjects again.
        autoClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subject = new SubjectService(context).getAllSubjects(autoClass.getText().toString(),
                        autoDiv.getText().toString());

                setAutoDivAdapterForSelectedClass();
            }
        });
    }

    /**
     * Clearing the division first keeps a division chosen for an earlier class from being
     * submitted with the new class; the division list is then rebuilt from whatever class text is
     * current.
     */
    public void setAutoDivAdapterForSelectedClass(){
        autoDiv.setText(""); //empty the div
        String teacherClass = autoClass.getText().toString();
        ArrayList<String> divs = new StudentService(context).getDivisionForClass(teacherClass);
        adapterDiv = new ArrayAdapter<String>(context, R.layout.layout_autocomplete_background, divs);
        autoDiv.setAdapter(adapterDiv);
    }

    public void setupAutoDivAdapter(){
        // Builds adapterDiv before the touch listener is set, so the count check in that listener
        // never sees a null adapter.
        setAutoDivAdapterForSelectedClass();
        autoDiv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // this should performed at the touch and not at the click
                // if class has not been selected then adapter will have count equal to 0
                if(adapterDiv.getCount() == 0 && event.getAction() == MotionEvent.ACTION_DOWN)
                    Util.showToast(ManageAssignment.this, "Select class to select a division !!!");
                autoDiv.showDropDown();
                autoDiv.requestFocus();
                return false;
            }
        });
        // A division pick reloads the subject names for the chosen class and division and rebuilds
        // the subject list.
        autoDiv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subject = new SubjectService(context).getAllSubjects(autoClass.getText().toString(),
                        autoDiv.getText().toString());
                setSubjectsDropDown();
            }
        });
    }

    private void setSubjectsDropDown() {
        // Preselects the first subject so publish has a name even if the user never opens this
        // list; an empty result leaves the field blank. Each call installs a new adapter and touch
        // listener, replacing those of an earlier pick.
        txtSub.setText(subject.length > 0 ? subject[0] : "");
        final ArrayAdapter<String> adapterSub = new ArrayAdapter<String>(this,
                R.layout.layout_autocomplete_background, subject);
        txtSub.setAdapter(adapterSub);
        txtSub.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // this should performed at the touch and not at the click
                // if class has not been selected then adapter will have count equal to 0
                if(adapterSub.getCount() == 0 && event.getAction() == MotionEvent.ACTION_DOWN)
                    Util.showToast(ManageAssignment.this, "Select class and division first!!!");
                txtSub.showDropDown();
                txtSub.requestFocus();
                return false;
            }
        });
    }

    private void setupSendBtn() {
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Checks run in this order and stop at the first empty field, showing one toast;
                // the subject field is not checked here.
                if(Util.isAutoEmpty(autoClass)){
                    Util.showToast(ManageAssignment.this, "Choose a class");
                } else if(Util.isAutoEmpty(autoDiv)) {
                    Util.showToast(ManageAssignment.this, "Choose a division");
                } else if(Util.isETEmpty(edtTitle)) {
                    Util.showToast(ManageAssignment.this, "Enter a title");
                } else if(Util.isETEmpty(edtBody)) {
                    Util.showToast(ManageAssignment.this, "Enter your assignment");
                } else if(Util.isETEmpty(edtdate)){
                    Util.showToast(ManageAssignment.this, "Enter last date");
                } else {
                    // all OK
                    model = new AssignmentModel();
                    model.setBody(edtBody.getText().toString());
                    model.setTitle(edtTitle.getText().toString());
                    model.setLast_date(edtdate.getText().toString());
                    model.setDivision(autoDiv.getText().toString());
                    model.setStd_class(autoClass.getText().toString());
                    // The read flag is set to 1 for every assignment built on this screen.
                    model.setRead(1);
                    SubjectService subjectService = new SubjectService(ManageAssignment.this);
                    String subject = txtSub.getText().toString();
                    // The subject name alone is not the key: it is resolved to an id together with
                    // the class and division text, and the id is stored as a string.
                    int subId = subjectService.getSubjectIdByName(subject, autoClass.getText().toString(), autoDiv.getText().toString());
                    model.setSubject(String.valueOf(subId)); // subId is int

                    // With no assignId extra, assignmentId is -1, so no table id is set and
                    // sendAssignment gets false as the edit flag; an id of 5 sets tbl_id 5 and
                    // passes true.
                    if(assignmentId >= 0){
                        // setting assignId to the model so that
                        // it will be passed to sendAssingment
                        model.setTbl_id(assignmentId);
                    }
                    // pass isEdit has true if assignmentId exists
                    libg.sendAssignment(model, assignmentId >= 0, ManageAssignment.this);
                }

            } //end of onClick()
        });  // end setOnClickListener
    }

    /** Create Dialog for the choosing assignment end date */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // get today's date and initialize the dialog pickers
        String dateNow = Util.getDateYYYYmmdd(); // yyyy-mm-dd
        // Splits today's yyyy-mm-dd string into its three numeric parts to use as the dialog's
        // starting date.
        int year = Integer.parseInt(dateNow.split("-")[0]);
        // DatePickerDialog months are zero-based
        int month = Integer.parseInt(dateNow.split("-")[1]) - 1;
        int day = Integer.parseInt(dateNow.split("-")[2]);

        return new DatePickerDialog(this, lastDateListener,year, month,day);
    }

    /**
     * The Boolean callback does nothing on this screen; reply handling lives in
     * onPostFinish(String).
     */
    @Override
    public void onPostFinish(Boolean result)
    {
    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        // Only a true value opens the ProgressBar activity; false is ignored here, and
        // stopProgress sends the "Progress" broadcast instead.
        if(visibility)
            startActivity(new Intent(context, ProgressBar.class));
    }

    /** Called on response to send Assignment / Edit assignment */
    @Override
    public void onPostFinish(String result)
    {
        try {
            // The reply is read as the saved record's id. " 12\n" trims to 12 and goes on to
            // uploadImage(12). "0" or a negative number only stops progress and keeps the screen
            // open. A null or non-numeric reply, or a URISyntaxException from uploadImage, lands
            // in the catch below.
            int id = Integer.parseInt(result.trim());
            if(id > 0){
                // id is the saved assignment's id returned from the server
                // upload file if any on assignment upload/edit
                uploadImage(id);
            } else {
                stopProgress();
            }
	    } catch (Exception e) {
            e.printStackTrace();
            stopProgress();
            Util.showToast(ManageAssignment.this, "Network error...Unable to complete!!!");
        }
    }

    private void stopProgress() {
        // Sends a local broadcast with the "Progress" action and re-enables the publish and cancel
        // buttons; every path that ends a request calls this.
        Intent progressIntent = new Intent("Progress");
        LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
        enableUI(); // enable UI
    }

    /**
     * Runs only after the server returned a positive id, so the file is attached to an existing
     * record; the picked uri is turned into a file path and sent with "A" and that id.
     */
    private void uploadImage(final int id) throws URISyntaxException {
        // id is the id of the record sent
        if(uri != null){
            disableUI(); // disable UI elements
            // Only the Boolean callback of this listener acts: success closes the screen, and
            // failure re-enables the buttons and keeps the screen open.
            libg.uploadFile(
                    new PostRequestInterface() {
                        @Override
                        public void onPostFinish(String result) { }

                        @Override
                        public void onPostFinish(Boolean result) {
                            stopProgress(); // dismiss ProgressBar
                            if (result) {
                                // file uploaded successfully
                                Toast.makeText(ManageAssignment.this, "Successfully uploaded!!", Toast.LENGTH_SHORT).show();
                                // A successful upload sets result 1 and closes this screen.
                                setResult(1); // 1 for refresh parent Activity
                                finish();
                            }
                            else{
                                // error uploading file
                                Util.showToast(ManageAssignment.this, "Failed to upload");
                            }
                        }

                        @Override
                        public void setProgressbarVisibility(Boolean visibility) { }
                    },
                    getRealPathFromURI(uri),
                    "A", id);
        } else {
            stopProgress();
            Util.showToast(this, "File not uploaded!");
            // Saved without a file: result 1 and close, as after an upload.
            setResult(1); // 1 for refresh parent Activity
            finish();
        }

    }

    private String getRealPathFromURI(Uri contentURI)
    {
        String filePath;
        // A null uri, as when no file was picked, gives a null path.
        if(contentURI == null)
            return null;
        // On every API level the path is looked up through the content resolver.
        if (Build.VERSION.SDK_INT > 19)
        {
            filePath = getPathOfUri(contentURI);
        }
        else
        {
            filePath = getPathOfUri(contentURI);
        }
        return filePath;
    }

    // get the path as string from the Uri
    private String getPathOfUri(Uri contentURI) {
        String result;
        // A null projection asks the provider for all its columns; a provider that returns no
        // cursor falls back to the path part of the uri itself.
        Cursor cursor = getContentResolver().query(contentURI,
                null, null, null, null);
        if (cursor == null)
        {
            result = contentURI.getPath();
        }
        else
        {
            // Reads the DATA column of the first row and closes the cursor after reading; no row or
            // no DATA column gives no path.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
            cursor.close();
        }
        return result;
    }


    /** Codes for handling file upload */
    Uri uri = null;
    /**
     * Request code for the file chooser, matched in onActivityResult; uri holds the last picked
     * file and stays null until a pick succeeds.
     */
    private int PICK_FILE_REQUEST = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or a result for another request, leaves uri and the file-name label
        // unchanged.
        if (requestCode == PICK_FILE_REQUEST  && resultCode == RESULT_OK) {
            // get the filePath
            try{
                // If data is null, the call throws before uri is assigned, so the previous pick is
                // kept. A null uri from getData is stored and then throws on toString, so the
                // toast shows and no file remains picked.
                uri = data.getData();
                Log.e("uri-->", uri.toString());
                fileName.setText(getFileName());
            } catch (Exception e){
                e.printStackTrace();
                Util.showToast(ManageAssignment.this, "Failed to get file");
            }
        }
    }

    /** Gets the file name from the file uri */
    private String getFileName(){
        // Returns an empty name when no path can be found or the lookup throws, so the label is
        // blanked instead of showing an error.
        String fileName = "";
        try{
            String path = getRealPathFromURI(uri); // get the file path from the URI
            if(path != null){
                File file = new File(path);
                fileName = file.getName();
            }
        } catch (Exception e){
            Log.e("Exception", e.toString());
        }
        return fileName;
    }

    /** Enable the button used in the UI */
    private void enableUI() {
        setWidgetsEnabled(true);
    }

    private void disableUI() {
        setWidgetsEnabled(false);
    }

    /**
     * Only the publish and cancel buttons are toggled; the text fields and pickers stay editable
     * during an upload.
     */
    private void setWidgetsEnabled(Boolean isEnabled){
        btnPublish.setEnabled(isEnabled);
        btnCancel.setEnabled(isEnabled);
    }
}
