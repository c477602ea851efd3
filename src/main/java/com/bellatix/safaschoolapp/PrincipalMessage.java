/*
 * Composes a new message or edits a stored one, for teachers when the "type" extra is 0 or for
 * students when it is 1, and hands it to LoadInBackground for sending. For teacher messages,
 * recipients are picked from an autocomplete of teachers and collected in arrySelect, and tapping
 * a listed teacher asks MessageBox to confirm before removing them. For student messages, classes
 * load asynchronously into a horizontal list, expanding a class loads its students into a grid,
 * and both adapters read and toggle selection through the ItemSelectionInterface callbacks. A send
 * reply of "1" returns result 1 and closes the screen.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import java.util.Arrays;

import ralnoza.ArrayAdapterTeacher;
import ralnoza.ArrayResultInterface;
import ralnoza.ItemSelectionInterface;
import ralnoza.LoadInBackground;
import ralnoza.PMClassAdapter;
import ralnoza.PMStudAdapter;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.AdminMsgModel;
import model.ClassModel;
import model.StudentModel;
import model.TeacherModel;

import service.AdminMsgService;
import service.LoginService;
import service.TeacherService;

/**
 * The activity is its own callback for the send reply, for the class and student loads, and for
 * the selection state that the class and student adapters ask about.
 */
public class PrincipalMessage extends Activity implements PostRequestInterface,ArrayResultInterface,ItemSelectionInterface {

    EditText edtTitle,edtBody;
    Button sendBtn;
    LoadInBackground libg;
    /**
     * Id of the message being edited. 0, the default when the extra is absent, means a new
     * message, and any value above 0 puts setData and the send into edit mode.
     */
    int msgId;
    /**
     * 0 for a message to teachers and 1 for a message to students; it is read once from the "type"
     * extra.
     */
    int msgType;
    ListView lstTeacher;
    /**
     * array holds the teachers offered in the dropdown, in the same order as the names in
     * arrayTeacher; arrySelect holds the chosen recipients in the order lstTeacher shows them.
     */
    ArrayList<TeacherModel> array,arrySelect;
    ArrayList<String> arrayTeacher;
    ArrayAdapterTeacher adapterTeacher;
    AutoCompleteTextView autoName;
    ArrayAdapter<String> adapter;
    /**
     * The row of arrySelect that the pending MessageBox confirmation would remove;
     * onActivityResult reads it back.
     */
    int deletePosition;

    RecyclerView classList,studList;
    PMClassAdapter classAdapter;
    PMStudAdapter studAdapter;
    /**
     * Ids of the ticked classes and students. Each selection callback toggles membership, and
     * isItemSelected reports it to the adapters.
     */
    ArrayList<Integer> selectedClasses;
    ArrayList<String> selectedStuds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_message);

        // Must come after setContentView because it looks up layout sections, and before any code
        // that reads msgType.
        getIntentExtras();

        libg=new LoadInBackground(this);

        edtTitle=(EditText)findViewById(R.id.edtTitle);
        edtBody=(EditText)findViewById(R.id.edtBody);
        sendBtn=(Button)findViewById(R.id.sendBtn);
        autoName=(AutoCompleteTextView)findViewById(R.id.autoName);
        lstTeacher=(ListView)findViewById(R.id.lstTeacher);

        selectedClasses=new ArrayList<>();
        selectedStuds=new ArrayList<>();

        Header.setAction(this,msgType==0?"Send Message To Teachers":"Send Message To Students",R.drawable.diarywhite);

        // Only student messages use the class and student lists, so for teacher messages
        // classList, studList and their adapters stay null.
        if (msgType==1){
            setupClassList();
            setupStudList();
        }

        setData();

        setupSendBtn();
    }

    private  void getIntentExtras() {
        msgId = getIntent().getIntExtra("msgId", 0);
        msgType = getIntent().getIntExtra("type", 0);
        if (msgType == 0) {
            LinearLayout lytHide = (LinearLayout) findViewById(R.id.lytHide);
            lytHide.setVisibility(View.VISIBLE);
        }else{
            LinearLayout lytStud = (LinearLayout) findViewById(R.id.lytStud);
            lytStud.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Class rows start empty and are filled when the asynchronous load calls onClassDataReceive.
     */
    private void  setupClassList() {
        classList = (RecyclerView) findViewById(R.id.classList);
        classList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        classAdapter = new PMClassAdapter(this, new ArrayList<ClassModel>(),this);
        classList.setAdapter(classAdapter);

        loadClasses();
    }

    /**
     * Starts empty; students arrive one class at a time through onStudDataReceive after a class
     * row is expanded.
     */
    private  void  setupStudList() {
        studList = (RecyclerView) findViewById(R.id.studList);
        studList.setLayoutManager(new GridLayoutManager(this,3));
        studAdapter = new PMStudAdapter(this, new ArrayList<StudentModel>(),this);
        studList.setAdapter(studAdapter);

    }

    private void loadClasses(){
        libg.loadClasses(this);
    }

    private void setData() {

        arrayTeacher = new ArrayList<String>();
        arrySelect = new ArrayList<TeacherModel>();
        // Editing reads the message from the local AdminMsgService store, not from the server.
        if (msgId > 0) {
            AdminMsgModel model = new AdminMsgService(this).getMsgById(msgId);
            edtTitle.setText(model.getTitle());
            edtBody.setText(model.getMsg());

            // The stored teacher list is a comma-separated id string such as "4,9," as built by
            // the send button. split drops the trailing empty piece, so it yields ids 4 and 9, and
            // each is resolved to a TeacherModel.
            if (Util.isAdmin(this) && msgType == 0) {
                String tString = model.getTeacherList();
                if (tString != null && tString.length() > 0) {
                    String[] tIds = tString.split(",");
                    TeacherService teacherService = new TeacherService(this);
                    for (String tId : tIds) {
                        arrySelect.add(teacherService.getDetailById(tId));
                    }
                    adapterTeacher = new ArrayAdapterTeacher(this, arrySelect);
                    lstTeacher.setAdapter(adapterTeacher);
                }
            }
        }

        if (msgType==0) {
            findViewById(R.id.lytHide).setVisibility(View.VISIBLE);
        }

        setTeacherDropdown();

    }

    /**
     * Names are added in the same order as array, so an index in arrayTeacher selects the matching
     * TeacherModel. The first entry of the login details is passed to getOtherTeachers.
     */
    private void setTeacherDropdown(){
        array = new TeacherService(this).getOtherTeachers(new LoginService(this).getDetails().get(0));
        for (int i = 0; i < array.size(); i++)
            arrayTeacher.add(array.get(i).getName());

        adapter = new ArrayAdapter<String>(this, R.layout.layout_autocomplete_background, arrayTeacher);
        autoName.setAdapter(adapter);

        // Opens the full list on touch without waiting for typed text; returning false lets the
        // view still handle the touch itself.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autoName.getApplicationWindowToken(), 0);


                int status = 0;
                // The picked row's own entry (not an equal name) is mapped back, so of two
                // teachers with the same name the one picked is taken.
                String picked = adapter.getItem(position);
                int pos = 0;
                while (arrayTeacher.get(pos) != picked)
                    pos++;
                String teacherId = array.get(pos).getId();

                // A teacher already in arrySelect is matched by id and reported with a toast
                // instead of being added twice.
                for (int i = 0; i < arrySelect.size(); i++) {
                    if (arrySelect.get(i).getId().equals(teacherId)) {
                        status = 1;
                        break;
                    }
                }

                if (status == 0) {
                    arrySelect.add(array.get(pos));
                    adapterTeacher = new ArrayAdapterTeacher(PrincipalMessage.this, arrySelect);
                    lstTeacher.setAdapter(adapterTeacher);
                } else {
                    Util.showToast(PrincipalMessage.this, "Already added!!!");

                }
                // Clears the field so the next search starts from the whole list.
                autoName.setText("");
            }
        });

    }

    private  void setupSendBtn() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Title and body must both be non-empty; only the first missing one is reported,
                // and nothing is sent.
                if (edtTitle.getText().toString().length() == 0) {
                    Util.showToast(PrincipalMessage.this, "Enter a title");
                } else if (edtBody.getText().toString().length() == 0) {
                    Util.showToast(PrincipalMessage.this, "Enter your message description");
                } else {
                    // Teacher ids are joined with a trailing comma, so ids 4 and 9 give "4,9,";
                    // with no one picked the string stays empty.
                    String teachers = "";
                    if (arrySelect.size() > 0) {
                        for (int i = 0; i < arrySelect.size(); i++) {
                            teachers += arrySelect.get(i).getId() + ",";
                        }
                    }

                    AdminMsgModel model = new AdminMsgModel();
                    model.setTitle(edtTitle.getText().toString());
                    model.setMsg(edtBody.getText().toString());
                    model.setDate(Util.getDateYYYYmmdd());
                    model.setType(msgType);

                    // Arrays.toString turns classes 3 and 7 into "[3, 7]", and stripping the
                    // brackets leaves "3, 7", a comma-and-space list unlike the teacher format;
                    // with no classes the result is empty.
                    model.setClasses(Arrays.toString(selectedClasses.toArray()).replace("[","").replace("]",""));
                    // For student messages the recipient list holds the selected student ids
                    if (msgType==1){
                        // Students "s1" and "s2" become "s1, s2", which replaces any teacher ids
                        // gathered above.
                        teachers = Arrays.toString(selectedStuds.toArray()).replace("[","").replace("]","");
                    }

                    model.setTeacherList(teachers);

                    // Setting the id here, together with true in the call below, makes the send
                    // update the existing message instead of creating one.
                    if (msgId > 0)
                        model.setId(msgId);

                    libg.sendAdminMsg(model, msgId > 0, PrincipalMessage.this);

                }
            }
        });

        // Tapping a chosen teacher opens a MessageBox confirmation under request code 10 instead
        // of removing the teacher at once.
        lstTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                deletePosition=position;

                Intent intent=new Intent(PrincipalMessage.this,MessageBox.class);
                intent.putExtra("msg","Are you sure to remove "+arrySelect.get(deletePosition).getName());
                startActivityForResult(intent,10);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request 10 with result 1 is a confirmed removal of the row saved in deletePosition.
        // Result 1 from any other request closes this screen.
        if (requestCode==10 && resultCode==1) {
            arrySelect.remove(deletePosition);
            adapterTeacher.reloadList(arrySelect);
        }
        else if (resultCode==1) {
            finish();
        }

    }

    @Override
    public void onPostFinish(String result) {

        // The "Progress" broadcast goes out before the result is checked, so it is sent for every
        // reply.
        Intent i = new Intent("Progress");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        try {
            Log.e("s", result+" d");
            // Only a trimmed "1" counts as success, and result 1 tells the list screen to reload.
            // A null result throws here and reaches the catch, which broadcasts again and shows
            // the network error toast.
            if (result.trim().equals("1")) {
                setResult(1);
                finish();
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
        // Starts ProgressBar as a separate activity when true; false is ignored here.
        if(visibility)
            startActivity(new Intent(this, ProgressBar.class));
    }

    @Override
    public void onDataReceive(ArrayList<String> result) {

    }

    @Override
    public void onClassDataReceive(ArrayList<ClassModel> result) {
        classAdapter.reloadList(result);
    }

    @Override
    public void onStudDataReceive(ArrayList<StudentModel> result) {
        studAdapter.reloadList(result);
    }

    @Override
    public void onItemSelect(Integer id) {

        // id is an Integer, so remove uses the remove(Object) overload and deletes the value, not
        // the element at that index; class 3 is removed even if it sits at index 0.
        if (selectedClasses.contains(id))
            selectedClasses.remove(id);
        else
            selectedClasses.add(id);

        classAdapter.reloadList();
    }

    @Override
    public void onItemExpand(String classNum,String div) {
        // Starts loading the students of that class number and division; they arrive later through
        // onStudDataReceive.
        libg.loadStudentsOfClass(this,classNum,div);
        classAdapter.reloadList();
    }

    @Override
    public void onItemSelect(String id) {
        // Same toggle as for classes, keyed by the student id string; the grid is redrawn so each
        // cell reads isItemSelected again.
        if (selectedStuds.contains(id))
            selectedStuds.remove(id);
        else
            selectedStuds.add(id);

        studAdapter.reloadList();
    }

    @Override
    public boolean isItemSelected(Integer id) {
        return selectedClasses.contains(id);
    }

    @Override
    public boolean isItemSelected(String id) {
        return  selectedStuds.contains(id);
    }
}
