/*
 * Lists the people the user can open a chat with. A teacher sees the students of the class given
 * by the "id" extra, and any other user sees every teacher. Typing in the search field replaces
 * the list with search results of the same kind. Tapping a row closes this screen and opens
 * ChatResult with that row's id as "tbl_id". The isteacher flag, set in setContactList, decides
 * which service and adapter the search uses.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterContactParent;
import ralnoza.ArrayAdpterContact;
import ralnoza.Util;

import model.StudentModel;
import model.TeacherModel;

import service.StudentService;
import service.TeacherService;

public class ContactList extends Activity
{
    ListView lstContact;
    RelativeLayout lytMinus;
    AutoCompleteTextView autoName;
    TextView txtTitle;
    LinearLayout lytBack;
    ArrayList<StudentModel> arry;
    ArrayList<TeacherModel> arrayteach;
    ArrayAdpterContact adapter;
    Context context;
    /**
     * Stays false until setContactList finds a teacher user.
     */
    boolean isteacher;
    LinearLayout lytBgColor;
    String tblId;

    public ContactList()
    {
        isteacher = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        context = getApplicationContext();

        // setupWidgets must run first, because setContactList and setSearchDropDown use the views
        // it finds.
        setupWidgets();
        setContactList();
        setSearchDropDown();

        // The back bar and the minus button both go through onBackPressed.
        lytBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        lytMinus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    private void setSearchDropDown()
    {
        autoName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every edit, including deletions down to an empty string, and each edit
                // builds a new query and a new adapter.
                String name = autoName.getText().toString();
                if(isteacher)
                {
                    // Replacing arry here keeps the row click handler indexing the list that is
                    // currently shown.
                    arry = new StudentService(context).getDetailsForSearch(name);
                    adapter = new ArrayAdpterContact(ContactList.this,arry);
                    lstContact.setAdapter(adapter);
                }else
                {
                    arrayteach = new TeacherService(context).getDetailsForSearch(name);
                    // This local adapter shadows the field, so the field only ever holds the
                    // student adapter.
                    ArrayAdapterContactParent adapter = new ArrayAdapterContactParent(ContactList.this,arrayteach);
                    lstContact.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setContactList() {

        if(Util.isTecher(context))
        {
            isteacher = true;
            Bundle bundle = getIntent().getExtras();
            // getInt returns 0 when the "id" extra is absent.
            int id = bundle.getInt("id");
            arry = new StudentService(context).getStudentByClass(id);
            txtTitle.setVisibility(View.VISIBLE);
            // The title takes the class and division from the first student, so this path expects
            // at least one student in the class.
            txtTitle.setText(arry.get(0).getStud_class()+" "+arry.get(0).getDivision());
            adapter = new ArrayAdpterContact(ContactList.this,arry);
            lstContact.setAdapter(adapter);

        }else{
            isteacher = false;
            arrayteach = new TeacherService(context).getDetails();
            ArrayAdapterContactParent adapter = new ArrayAdapterContactParent(ContactList.this,arrayteach);
            lstContact.setAdapter(adapter);
        }
        lstContact.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Checks Util.isTecher again instead of isteacher. Both come from the same test,
                // so position indexes whichever list was set last, either the initial one or the
                // search result.
                tblId = Util.isTecher(context) ? arry.get(position).getId() : arrayteach.get(position).getId();
                // Finishing before the chat opens keeps this screen off the back stack, and
                // ChatResult's back button goes to Chat instead.
                finish();
                Intent chatResult = new Intent(context,ChatResult.class);
                chatResult.putExtra("tbl_id",tblId);
                startActivity(chatResult);
            }
        });
    }

    private void setupWidgets()
    {
        lstContact = (ListView)findViewById(R.id.lstContact);
        lytMinus = (RelativeLayout)findViewById(R.id.lytMinus);
        autoName = (AutoCompleteTextView)findViewById(R.id.autoNames);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        lytBack = (LinearLayout)findViewById(R.id.lytBack);
        // Starts empty, so arrayteach is non-null before the teacher list is loaded.
        arrayteach = new ArrayList<>();
        lytBgColor = (LinearLayout)findViewById(R.id.lytBgColor);
        // Student users get a blue background, and other users keep the layout default.
        if(Util.isStudent(context))
            lytBgColor.setBackgroundColor(getResources().getColor(R.color.blue));

    }

}
