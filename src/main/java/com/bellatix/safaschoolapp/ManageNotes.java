/*
 * Lets a user write a note, or edit a stored one, tagged with a class, division and subject, and
 * then hands it to LoadInBackground for upload. onCreate finds the views and fills the class and
 * division pickers. When the activity is started with a non-negative "noteId" extra, it also loads
 * that stored note into the fields. Picking a class rebuilds the division list, and picking either
 * class or division looks up the subject array held in the subject field, which sendNote reads
 * later. The upload reply comes back through onPostFinish(String), which closes the screen with
 * result 1 only when the reply is "1".
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.NoteModel;

import service.LoginService;
import service.NoteService;
import service.StudentService;
import service.SubjectService;

public class ManageNotes extends Activity implements PostRequestInterface {
    Button btnSave;
    EditText edtTitle, edtbody;
    String title, body;
    Context context;
    NoteModel model;
    /**
     * -1 marks a new note. Any value of 0 or more is the stored id of the note being edited; it
     * becomes the model's table id and selects update rather than create in sendNote.
     */
    int noteId = -1;
    AutoCompleteTextView autoClass, autoDiv;
    TextView txtSub;

    ArrayAdapter<String> adapterClass, adapterDiv;
    /**
     * Result of SubjectService.getSubject for the current class and division. Element 0 is shown
     * in txtSub, and element 1, when present, is the subject that sendNote saves. It stays null
     * until a lookup runs.
     */
    String[] subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_notes);
        context = getApplicationContext();
        Header.setAction(this, "NOTE", R.drawable.notewhite);
        edtbody = (EditText) findViewById(R.id.edtBody);
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        btnSave = (Button) findViewById(R.id.btnSave);
        // Must run before getIntentExtras, because that method writes into autoClass, autoDiv and
        // txtSub, which are only looked up here.
        setupAutocompleteTVs();
        getIntentExtras();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNote();
            }
        });
    }

    private void getIntentExtras() {
        // An absent extra yields the default -1, so the edit branch below is skipped.
        noteId = getIntent().getIntExtra("noteId", -1);
        if (noteId >= 0) {
            NoteModel note = new NoteService(this).getNoteById(noteId);
            autoClass.setText(note.getCls());
            autoDiv.setText(note.getDivision());
            // The stored note keeps its subject as a numeric id string. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException, and that exception ends onCreate.
            txtSub.setText(new SubjectService(this).getSubjectNameById(Integer.parseInt(note.getSubject())));
            edtTitle.setText(note.getTitle());
            edtbody.setText(note.getBody());
            // The subject is looked up again from the restored class and division, so sendNote has
            // subject[1] even if the user never touches the pickers.
            subject = new SubjectService(context).getSubject(autoClass.getText().toString(), autoDiv.getText().toString());
            setAutoClassAdapter();
            // Uses the restored class without clearing the restored division text, unlike
            // setAutoDivAdapterForSelectedClass.
            setAutoDivAdapter();
        }
    }

    public void sendNote() {
        title = edtTitle.getText().toString();
        body = edtbody.getText().toString();
        // The title is checked before the body, so only the first empty field is reported and
        // nothing is sent.
        if (title.length() == 0) {
            Util.showToast(ManageNotes.this, "Please enter title");
        } else if (body.length() == 0) {
            Util.showToast(ManageNotes.this, "Please enter your note");
        } else {
            model = new NoteModel();
            model.setTitle(title);
            model.setBody(body);
            model.setDate(Util.getDateYYYYmmdd());
            model.setCls(autoClass.getText().toString());
            model.setDivision(autoDiv.getText().toString());
            // The latest lookup's subject[1] is preferred, then the text shown in txtSub; if
            // neither exists, no subject is set. For example, an edited note whose pickers were
            // left alone uses subject[1] from the lookup made in getIntentExtras.
            if(subject!=null && subject.length>1)
                model.setSubject(subject[1]);
            else if(txtSub.getText().length()>0)
                model.setSubject(txtSub.getText().toString());
            // The teacher is the first element returned by LoginService.getDetails().
            model.setTeacher(new LoginService(context).getDetails().get(0));
            if (noteId >= 0)
                model.setTblId(noteId);
            LoadInBackground loadInBackground = new LoadInBackground(this);
            // This activity is passed as the callback, so the reply arrives in
            // onPostFinish(String).
            loadInBackground.sendNote(model, noteId >= 0, this);
        }
    }

    private void setupAutocompleteTVs() {
        autoClass = (AutoCompleteTextView) findViewById(R.id.autoClass);
        autoDiv = (AutoCompleteTextView) findViewById(R.id.autoDivision);
        txtSub = (TextView) findViewById(R.id.txtSubject);
        setupAutoClassAdapter();
        setupAutoDivAdapter();
    }

    /**
     * Fills the class picker from StudentService.getStudClass. Touching it opens the full list at
     * once. Choosing a class rebuilds and clears the division list, then looks up the subject for
     * that class with an empty division.
     */
    public void setupAutoClassAdapter() {
        adapterClass = new ArrayAdapter<>(context, R.layout.layout_autocomplete_background, new StudentService(context).getStudClass());
        autoClass.setAdapter(adapterClass);

        autoClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                autoClass.showDropDown();
                autoClass.requestFocus();
                // Returning false lets normal touch handling continue, so the field still gets
                // focus and the cursor.
                return false;
            }
        });
        autoClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setAutoDivAdapterForSelectedClass();
                // autoDiv was just cleared by the previous call, so this lookup always uses an
                // empty division string.
                subject = new SubjectService(context).getSubject(autoClass.getText().toString(), autoDiv.getText().toString());
                txtSub.setText(subject[0]);
            }
        });
    }

    /**
     * Builds the same adapter as setupAutoClassAdapter but attaches no listeners; it is used when
     * restoring a note.
     */
    public void setAutoClassAdapter() {
        adapterClass = new ArrayAdapter<>(context, R.layout.layout_autocomplete_background, new StudentService(context).getStudClass());
        autoClass.setAdapter(adapterClass);
    }

    public void setAutoDivAdapter() {
        adapterDiv = new ArrayAdapter<>(context, R.layout.layout_autocomplete_background, new StudentService(context).getDivisionForClass(autoClass.getText().toString()));
        autoDiv.setAdapter(adapterDiv);
    }

    public void setAutoDivAdapterForSelectedClass() {
        // Clearing first stops a division chosen for the previous class from being kept with the
        // new class.
        autoDiv.setText("");
        String teacherClass = autoClass.getText().toString();
        adapterDiv = new ArrayAdapter<>(context, R.layout.layout_autocomplete_background, new StudentService(context).getDivisionForClass(teacherClass));
        autoDiv.setAdapter(adapterDiv);
    }

    public void setupAutoDivAdapter() {
        // At setup the class text is still empty, so the first division list is the one returned
        // for "".
        setAutoDivAdapterForSelectedClass();
        autoDiv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The hint appears only when the division list is empty, and only on ACTION_DOWN,
                // so one tap gives one toast rather than one per move or up event.
                if (adapterDiv.getCount() == 0 && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Util.showToast(ManageNotes.this, "Select class to select a division !!!");
                }
                autoDiv.showDropDown();
                autoDiv.requestFocus();
                return false;
            }
        });

        autoDiv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                subject = new SubjectService(context).getSubject(autoClass.getText().toString(), autoDiv.getText().toString());
                // Element 0 of the lookup is shown as the subject name.
                txtSub.setText(subject[0]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns result 1, the same code as a successful save, so the caller cannot tell the
        // two apart by the code alone.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void onPostFinish(String str) {
        try {
            // The "Progress" local broadcast is sent on every reply, before the reply is checked.
            Intent progressIntent = new Intent("Progress");
            LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);

            // After trimming and removing double quotes the reply must equal "1". For example,
            // "\"1\"\n" passes, while "0" or "" show "Unable to complete". A null reply throws
            // NullPointerException, which is caught below and reported as a network error.
            if (str.trim().replace("\"", "").equals("1")) {
                setResult(1);
                finish();
            } else
                Util.showToast(this, "Unable to complete");
        } catch (Exception e) {
            e.printStackTrace();
            Util.showToast(this, "Network error...Unable to complete!!!");
        }
    }

    @Override
    public void onPostFinish(Boolean bool) {

    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        // Only true starts the ProgressBar activity; false does nothing here.
        if(visibility){
            Intent intent = new Intent(this, ProgressBar.class);
            startActivity(intent);
        }
    }
}
