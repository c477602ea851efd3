/*
 * Lets a user write a diary entry and address it to students picked from their own student list,
 * or send it with type 2 and an empty list when none are picked. Students are chosen through an
 * autocomplete and shown in a list. A student is removed after a MessageBox confirmation, whose
 * result comes back in onActivityResult. The send button fills the shared DiaryModel and hands it
 * to LoadInBackground.sendDiary with an edit flag, and a diaryId extra prefills the form for
 * editing. arrySelect holds the chosen students, and deletePosition carries the tapped row from
 * the list click to onActivityResult.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterStudent;
import ralnoza.InternetService;
import ralnoza.LoadInBackground;
import ralnoza.Util;

import model.DiaryModel;
import model.StudentModel;

import service.DiaryService;
import service.StudentService;

public class ManageDiary extends Activity
{
    EditText edtTitle, edtBody;
    ListView lstStudent;
    DiaryModel model;
    AutoCompleteTextView autoName;
    ArrayAdapter<String> adapter;
    ArrayAdapterStudent adapterStud;
    Button btn_selct_to_send;
    /**
     * Students chosen so far, in the order added; the send button joins their ids, and the list
     * view shows them.
     */
    ArrayList<StudentModel> arrySelect;
    ArrayList<StudentModel> array;
    ArrayList<String> arrayStud;
    LinearLayout lytHide;
    Context context;
    DiaryService service;
    /**
     * Holds -1 when the activity was opened without a diaryId extra.
     */
    int diaryId;
    /**
     * Row tapped for removal; read back in onActivityResult once the user confirms.
     */
    int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_diary);
        context = getApplication();
        Header.setAction(this,"DIARY",R.drawable.diarywhite);

        lytHide = (LinearLayout) findViewById(R.id.lytHide);
        autoName = (AutoCompleteTextView) findViewById(R.id.autoName);
        lstStudent = (ListView) findViewById(R.id.listStudents);
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtBody = (EditText) findViewById(R.id.edtBody);
        btn_selct_to_send = (Button) findViewById(R.id.btn_selct_to_send);
        // The list and model must exist before getIntentExtras, which adds the students of an
        // edited entry to arrySelect.
        arrySelect = new ArrayList<StudentModel>();
        model = new DiaryModel();
        service = new DiaryService(this);
        getIntentExtras();
        setupSudentSelectionDropDown();
    }

    private void setupSudentSelectionDropDown() {
        arrayStud = new ArrayList<String>();
        StudentService stservice = new StudentService(context);
        array = stservice.getMyStudent();

        // Builds the names in the same order as array, so a position in arrayStud is also a
        // position in array.
        for (int i = 0; i < array.size(); i++)
        {
            arrayStud.add(array.get(i).getName());
        }
        adapter = new ArrayAdapter<String>(context, R.layout.layout_autocomplete_background, arrayStud);
        autoName.setAdapter(adapter);

        autoName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoName.showDropDown();
                autoName.requestFocus();
                return false;
            }
        });

        autoName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Hides the keyboard once a name is picked.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autoName.getApplicationWindowToken(), 0);
                // Matches the picked row's own entry (not an equal name) back to its student, so of
                // two students with the same name the one picked is taken.
                String picked = adapter.getItem(position);
                int pos = 0;
                while (arrayStud.get(pos) != picked)
                    pos++;
                String stud_id = array.get(pos).getId();
                int status = 0;
                // Students are compared by id, so picking the same student twice shows a toast
                // instead of adding a second row.
                for (int i = 0; i < arrySelect.size(); i++)
                {
                    if (arrySelect.get(i).getId().equals(stud_id))
                    {
                        status = 1;
                        break;
                    }
                }
                if (status == 0)
                {
                    arrySelect.add(array.get(pos));
                    // The list adapter is rebuilt from arrySelect after each change.
                    adapterStud = new ArrayAdapterStudent(ManageDiary.this, arrySelect,"diary");
                    lstStudent.setAdapter(adapterStud);
                }
                else
                {
                    Util.showToast(ManageDiary.this, "Already added!!!");
                }
                // Clears the typed text so the next name can be searched from scratch.
                autoName.setText("");
            }
        });

        setupSendBtn();
        lstStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Remembers the row and asks MessageBox for confirmation under request code 1.
                deletePosition = position;
                Intent intent = new Intent(context,MessageBox.class);
                intent.putExtra("msg", "Are you sure to remove " + arrySelect.get(deletePosition).getName());
                startActivityForResult(intent, 1);
            }
        });
    }

    private void setupSendBtn() {
        btn_selct_to_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // lytHide is shown on every click, before the fields are checked.
                lytHide.setVisibility(View.VISIBLE);
                if(edtTitle.getText().toString().length()==0)
                {
                    Util.showToast(ManageDiary.this, "Enter a title");
                }
                else if(edtBody.getText().toString().length() == 0)
                {
                    Util.showToast(ManageDiary.this, "Enter your diary");
                }
                else
                {
                    // Selected ids are joined with commas: ids 7, 9 and 12 give "7,9,12" with type
                    // 1, while no selection sends an empty list with type 2.
                    if(arrySelect.size() > 0) {
                        String stud = arrySelect.get(0).getId();

                        if (arrySelect.size() > 1) {
                            for (int i = 1; i < arrySelect.size(); i++)
                                stud = stud + ',' + arrySelect.get(i).getId();
                        }
                        model.setType(1);
                        model.setStud_list(stud);
                    }
                    else {
                        model.setStud_list("");
                        model.setType(2);
                    }
                    model.setTitle(edtTitle.getText().toString());
                    model.setMessage(edtBody.getText().toString());
                    // The entry date is always today's date, also when editing.
                    model.setDate(Util.getDateYYYYmmdd());
                    // Only a positive diaryId sets the table id and the edit flag.
                    if(diaryId > 0){
                        // this is edit, set the diaryId also
                        model.setTbl_id(diaryId);
                    }
                    LoadInBackground handle = new LoadInBackground(ManageDiary.this);
                    handle.sendDiary(model, diaryId > 0);
                }
            }

        });
    }

    /** Get Intent extras for editing */
    private void getIntentExtras() {
            // Any diaryId of 0 or more loads the stored entry into the form.
            diaryId = this.getIntent().getIntExtra("diaryId", -1);
            StudentService studentService = new StudentService(this);
            if(diaryId >= 0){
                DiaryService diaryService = new DiaryService(this);
                DiaryModel diary = diaryService.getDiaryById(diaryId);
                edtTitle.setText(diary.getTitle());
                edtBody.setText(diary.getMessage());
                String studentsString = diary.getStud_list();
                if(studentsString != null && studentsString.length() > 0){
                    // A stored list "7,9" is split, and each part is looked up with
                    // getStudentByAdmissionNum, so those rows appear as already selected; a null
                    // or empty list selects no one.
                    String studIds[] = studentsString.split(",");
                    for(int i=0; i < studIds.length; i++){
                        arrySelect.add(studentService.getStudentByAdmissionNum(studIds[i]));
                    }
                    adapterStud = new ArrayAdapterStudent(ManageDiary.this, arrySelect,"diary");
                    lstStudent.setAdapter(adapterStud);
                }
            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 removes the remembered row. The request code is not checked, and any
        // other result leaves the list unchanged.
        if(resultCode==1)
        {
            arrySelect.remove(deletePosition);
            adapterStud = new ArrayAdapterStudent(ManageDiary.this, arrySelect,"diary");
            lstStudent.setAdapter(adapterStud);
        }
    }


    /**
     * Sends the current model through InternetService on a background thread, opening the
     * ProgressBar activity first.
     */
    public class Send extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startActivity(new Intent(context, ProgressBar.class));
        }

        @Override
        protected String doInBackground(String... params)
        {
            InternetService is = new InternetService(context);
            return is.sendDiary(model);
        }

        @Override
        protected void onPostExecute(String result) {
            // set result as refresh needed when needed in the parent
            // Activity that started this Activity for result
            super.onPostExecute(result);
            // The result is set and the activity finished before the reply is read, and the
            // "Progress" broadcast follows. A reply of "1" repeats the result and finish. A null
            // reply throws in trim, which sends the broadcast again and shows the toast.
            setResult(1);
            finish();

            Intent progressIntent = new Intent("Progress");
            LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
            try
            {
                if (result.trim().equals("1"))
                {
                    setResult(1);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressIntent = new Intent("Progress");
                LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
                Util.showToast(ManageDiary.this, "Network error...Unable to complete!!!");
            }

        }
    }

}
