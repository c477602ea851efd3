/*
 * Lets a teacher view and record which of their students are absent, for today or an earlier day.
 * The screen switches between a view mode and an edit mode. View mode lists only absentees under
 * an "Update attendance" button. Edit mode lists every student, and the absent-count label reads
 * "SAVE". setTakeAtndcBtn enters edit mode and backPressed returns to view mode. Today's absences
 * live in StudentService, keyed by the display date and a sync flag, while a past day's absentees
 * are fetched through LoadInBackground into arrayAbsent. Saving sends the absent ids to the
 * server, and onPostFinish writes today's result back locally before returning to view mode.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import ralnoza.ArrayAdapterStudent;
import ralnoza.ArrayResultInterface;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.ClassModel;
import model.StudentModel;

import service.StudentService;
import service.TeacherService;

public class Attendance extends Activity implements
        PostRequestInterface,DatePickerDialog.OnDateSetListener,ArrayResultInterface {

    ArrayList<String> array;
    ArrayList<StudentModel> arrStudent;
    ArrayAdapterStudent adapter; StudentService sService;
    LinearLayout lytBg;
    /**
     * 1 while the screen is in view mode and 0 in edit mode. setCounts writes the absent count
     * only when it is 1, and setAsPresent drops the row from the list only when it is not 0.
     */
    int absentClicked=0;
    /**
     * True once a day other than today has been picked. It decides whether absentees come from
     * arrayAbsent or from StudentService, and which date is sent on save.
     */
    boolean isPrevious;
    /**
     * Cleared when the picker opens and set again by the first onDateSet call, so any further
     * onDateSet calls before the next tap are ignored.
     */
    boolean isDateSet = true;
    StudentModel sModel; String[] arrymonth = { "JAN", "FEB", "MAR", "APR",
            "MAY", "JUN", "JULY", "AUG", "SEP", "OCT","NOV","DEC" };

    /**
     * date holds the display form (day, two spaces, month abbreviation, two spaces, year) and is
     * also the key passed to getSync, clearAbsent and updateAbsent. selectedDate holds
     * year-month-day without zero padding, for server requests.
     */
    Calendar calendar,selCal; String selectedDate,date;
    TextView txtText;
    TextView txtDate; ArrayList<StudentModel> arrayAbsent; LoadInBackground libg;
    int pos; TextView txtTitle,txtName,txtTotalCount,txtPresentCount,txtAbsentCount;
    TextView txtAbsent,txtTakeAttendance;
    /**
     * TOTAL is the size of the teacher's full student list from setStudentsList, and present
     * counts are derived as TOTAL minus absentees.
     */
    int ABSENT; int PRESENT; int TOTAL;

    RelativeLayout lytAbsent; ListView lstStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);


        sService = new StudentService(this); sModel = new StudentModel();
        libg=new LoadInBackground(this);
        // Truncated to midnight so it compares equal to the truncated calendar built in onDateSet;
        // setDate soon replaces it with the calendar of the current day.
        selCal=Calendar.getInstance();
        selCal.set(Calendar.HOUR_OF_DAY, 0);
        selCal.set(Calendar.MINUTE, 0);
        selCal.set(Calendar.SECOND, 0);
        selCal.set(Calendar.MILLISECOND, 0);
        ////////////////////////////header////////////////////////////////
        Header.setAction(this, "ATTENDANCE",R.drawable.attendance_white);
        ////////////////////////////////////////////////////////////////
        setAllWidgets();

        // Must exist before any click or save handler reads it. For today it stays empty until
        // edit mode collects absentees.
        arrayAbsent=new ArrayList<>();
        setStudentsList();

        // setDate fills date, which the getSync lookup in setAttendanceDetails needs, so this
        // order matters.
        setDate();
        setAttendanceDetails();
        setTakeAtndcBtn();
        setStudentListClick();
        setupSaveAtndBtnClick();
    }

    private void setAttendanceDetails() {
        try {
            // Synced today or viewing a past day: show view mode with only the absentees. Example:
            // TOTAL 30 and 4 absentees give ABSENT 4 and PRESENT 26.
            if(sService.getSync(date)==1 || isPrevious) {
                absentClicked=1;
                txtTakeAttendance.setBackgroundColor(Color.parseColor("#990e9d58"));
                txtTakeAttendance.setText("Update attendance");
                if(isPrevious){
                    // For a past day, arrayAbsent is the list delivered through onStudDataReceive.
                    arrStudent=arrayAbsent;
                }else {
                    arrStudent = sService.getAbsentStudent();
                }
                ABSENT=arrStudent.size();
                PRESENT=TOTAL-arrStudent.size();
                setCounts(ABSENT, PRESENT);
                adapter = new ArrayAdapterStudent(this, arrStudent, "attendance");
                lstStudent.setAdapter(adapter);
                // An empty absent list shows txtText instead of rows.
                txtText.setVisibility(arrStudent.size()==0?View.VISIBLE:View.GONE);
                // Saving is blocked in view mode; the take-attendance click handler enables it
                // again.
                lytAbsent.setEnabled(false);
            }else {
                // not yet synced today: reset the stored absences for this date
                sModel = new StudentModel();
                sModel.setDate(date);
                sModel.setAbsent(0);
                sService.clearAbsent(sModel);
            }

        }catch (Exception e){e.printStackTrace();  }

    }

    private void setDate() {
        calendar = Calendar.getInstance();
        // The first date shown is always today, and isPrevious stays false until the picker
        // chooses another day.
        setSelectedDate(calendar);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arms onDateSet for this one pick.
                isDateSet=false;
                DatePickerDialog datePickerDialog=new DatePickerDialog(Attendance.this,Attendance.this,
                        selCal.get(Calendar.YEAR), selCal.get(Calendar.MONTH),
                        selCal.get(Calendar.DAY_OF_MONTH));
                // Future days cannot be chosen, so any day other than today that onDateSet
                // receives is in the past.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

    }

    private void setSelectedDate(Calendar calendar) {
        // Worked example: day 5, month index 2 and year Y give date "5  MAR  Y" and selectedDate
        // "Y-3-5". The month index is 0-based, so it indexes arrymonth directly but gets 1 added
        // for selectedDate.
        date=calendar.get(Calendar.DAY_OF_MONTH)+"  "+
                arrymonth[calendar.get(Calendar.MONTH)]+"  "+
                calendar.get(Calendar.YEAR);
        txtDate.setText("" + date); selectedDate=(calendar.get(Calendar.YEAR))+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+(calendar.get(Calendar.DAY_OF_MONTH));
        // selCal becomes the very calendar passed in. It is then truncated to midnight so
        // onDateSet can compare whole days with equals.
        selCal=calendar;
        selCal.set(Calendar.HOUR_OF_DAY, 0);
        selCal.set(Calendar.MINUTE, 0);
        selCal.set(Calendar.SECOND, 0);
        selCal.set(Calendar.MILLISECOND, 0);
        Log.e("selcal year", String.valueOf(calendar.get(Calendar.YEAR)));
        Log.e("selcal month", String.valueOf(calendar.get(Calendar.MONTH)));
        Log.e("selcal day", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

    }

    private void displayPrevAttendance() {
        // Asks the server for the absentees of selectedDate for the logged-in user, with this
        // activity as the callback.
        libg.loadPrevDayAttendance(this, selectedDate, Util.getUserName(this));
    }

    private void setupSaveAtndBtnClick() {

        lytAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentModel model = new StudentModel();
                String ids = "";
                // Each id is followed by a comma, so ids 3 and 7 give "3,7," and no absentees give
                // an empty string.
                for (int i = 0; i < arrayAbsent.size(); i++) {
                    ids += arrayAbsent.get(i).getId() + ",";
                }
                model.setId(ids);
                // A past day is sent as selectedDate; today is sent in whatever form
                // Util.getDateYYYYmmdd returns.
                model.setDate(isPrevious ? selectedDate : Util.getDateYYYYmmdd());

                // The teacher id comes from the first row of the TeacherService details, and the
                // server's reply arrives in onPostFinish(String).
                libg.sendAttendance(Attendance.this, model,
                        new TeacherService(Attendance.this).getDetails().get(0).getId(), isPrevious);

            }
        });
    }

    private void setStudentsList() {


        array=new ArrayList<>();
        // This list also fixes TOTAL for the life of the activity; later reloads in edit mode do
        // not change it.
        arrStudent = new StudentService(this).getMyStudent();

        txtTotalCount.setText("" + arrStudent.size());
        TOTAL = arrStudent.size();
        for (int i = 0; i < arrStudent.size(); i++) {
            array.add(arrStudent.get(i).getName());
        }
    }



    private void setStudentListClick() {
        lstStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps count only in edit mode, which setTakeAtndcBtn marks by writing "SAVE" into
                // txtAbsentCount.
                if(txtAbsentCount.getText().equals("SAVE")) {
                    txtName = (TextView) v.findViewById(R.id.txtName);
                    lytBg = (LinearLayout) v.findViewById(R.id.lytBg);
                    txtAbsent = (TextView) v.findViewById(R.id.txtAbsent);
                    // The row's name view carries its position in arrStudent as a tag. pos and the
                    // three views are kept in fields because setAsPresent works on them after the
                    // confirmation dialog returns.
                    pos = Integer.parseInt(txtName.getTag().toString());

                    // A hidden absent marker means the student is still present, so the tap marks
                    // them absent at once. Otherwise the tap asks before clearing the mark.
                    if (txtAbsent.getVisibility() != View.VISIBLE) {
                        txtName.setTextColor(Color.parseColor("#FF0000"));
                        lytBg.setBackgroundResource(R.drawable.red_circle);
                        txtAbsent.setVisibility(View.VISIBLE);
                        arrayAbsent.add(arrStudent.get(pos));

                        arrStudent.get(pos).setAbsent(1);
                        adapter = new ArrayAdapterStudent(Attendance.this, arrStudent,"attendance");
                        adapter.notifyDataSetChanged();
                        // Counts follow arrayAbsent: TOTAL 30 with 5 marked gives present 25. In
                        // edit mode only the present count is written.
                        setCounts(arrayAbsent.size(), TOTAL - arrayAbsent.size());
                    } else {
                        Intent i = new Intent(Attendance.this, MessageBox.class);
                        i.putExtra("msg", "Are you sure to remove " +
                                arrStudent.get(pos).getName() + " from absent list?");
                        // Request code 1; onActivityResult acts on the result code alone.
                        startActivityForResult(i, 1);

                    }
                }


            }

        });
    }

    /**
     * Enters edit mode with the full student list. For a past date, students whose id is in
     * arrayAbsent are marked absent. For today, arrayAbsent is made up afresh of the students
     * already flagged absent.
     */
    private void setTakeAtndcBtn() {
        txtTakeAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lytAbsent.setEnabled(true);
                absentClicked=0;
                txtTitle.setVisibility(View.VISIBLE);
                txtTakeAttendance.setVisibility(View.GONE);
                // Edit mode always starts from the full student list, not from the absentee list
                // shown in view mode.
                arrStudent = new StudentService(Attendance.this).getMyStudent();
                if(isPrevious){
                    for(int i=0;i<arrayAbsent.size();i++){
                        StudentModel absStud=arrayAbsent.get(i);
                        for(int j=0;j<arrStudent.size();j++){
                            if(arrStudent.get(j).getId().equals(absStud.getId())){
                                arrStudent.get(j).setAbsent(1);
                            }
                        }
                    }
                }else {
                    // For today, the absent flags stored on the students decide the starting
                    // absentees, so arrayAbsent holds entries taken from arrStudent itself.
                    arrayAbsent=new ArrayList<>();
                    for (int i = 0; i < arrStudent.size(); i++) {
                        if (arrStudent.get(i).getAbsent() == 1)
                            arrayAbsent.add(arrStudent.get(i));
                    }
                }
                adapter = new ArrayAdapterStudent(Attendance.this, arrStudent, "attendance");
                lstStudent.setAdapter(adapter);
                txtText.setVisibility(View.GONE);
                // This text marks edit mode for the list click handler and onBackPressed.
                // setCounts leaves it in place while absentClicked is 0.
                txtAbsentCount.setText("SAVE");

            }
        });
    }

    private void setAllWidgets() {
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtTakeAttendance=(TextView)findViewById(R.id.txtTakeAttendance);
        txtText=(TextView)findViewById(R.id.txtText);
        txtTitle=(TextView)findViewById(R.id.txtLabels);
        txtAbsentCount=(TextView) findViewById(R.id.txtAbsentCount);
        txtTotalCount=(TextView)findViewById(R.id.txtTotalCount);
        txtPresentCount=(TextView)findViewById(R.id.txtPresentCount);
        lytAbsent=(RelativeLayout)findViewById(R.id.lytAbsent);
        lstStudent=(ListView)findViewById(R.id.listStudents);
    }
    public void setAsPresent(){

        // Removes entries carrying the tapped student's id, then also removes the tapped object
        // itself.
        for (int i = 0; i < arrayAbsent.size(); i++) {
            if (arrayAbsent.get(i).getId().equals(arrStudent.get(pos).getId())) {
                arrayAbsent.remove(i);
            }
        }
        arrayAbsent.remove(arrStudent.get(pos));
        txtName.setTextColor(getResources().getColor(R.color.trans_black));
        lytBg.setBackgroundResource(R.drawable.green_circle);
        txtAbsent.setVisibility(View.GONE);
        arrStudent.get(pos).setAbsent(0);
        adapter = new ArrayAdapterStudent(Attendance.this, arrStudent, "attendance");
        adapter.notifyDataSetChanged();
        // In view mode the list shows only absentees, so a student marked present also leaves the
        // list.
        if(absentClicked!=0) {
            arrStudent.remove(pos);
            adapter = new ArrayAdapterStudent(Attendance.this, arrStudent,"attendance");
            lstStudent.setAdapter(adapter);
        }
        setCounts(arrayAbsent.size(), TOTAL - arrayAbsent.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from MessageBox marks the tapped student present. Code 2 leaves edit mode
        // and, for a past day, fetches its absentees from the server again.
        if (resultCode == 1)
            setAsPresent();
        else if(resultCode==2){
           backPressed();
            if(isPrevious)
                displayPrevAttendance();
        }

    }

    public void setCounts(int absent, int present) {
        if (absentClicked == 1) {
            txtAbsentCount.setText(String.valueOf(absent));

        }
        txtPresentCount.setText(String.valueOf(present));
    }

    @Override
    public void onBackPressed() {

        // In edit mode, back returns to view mode at once if today is already synced, and
        // otherwise asks first. Outside edit mode it closes the activity.
        int isSynced=sService.getSync(date);
        if(txtAbsentCount.getText().equals("SAVE")){
           if(isSynced==1){
               backPressed();
               lytAbsent.setEnabled(false);
           }else {
               Intent i = new Intent(Attendance.this, MessageBox.class);
               i.putExtra("msg", "Are you sure to exit without save?");
               startActivityForResult(i, 1);
           }
        }
       else{
            lytAbsent.setEnabled(false);
            super.onBackPressed();}
    }
    public void backPressed(){
        absentClicked = 1;
        txtTitle.setVisibility(View.GONE);
        txtTakeAttendance.setVisibility(View.VISIBLE);
        // View mode lists only absentees: the fetched list for a past day, or the stored ones for
        // today.
        arrStudent=isPrevious?arrayAbsent:sService.getAbsentStudent();
        // A synced or past day shows the update button and the absentees. An unsynced today shows
        // the take-attendance button with an empty list and zero counts.
        if (sService.getSync(date) == 1 || isPrevious) {
            lytAbsent.setEnabled(false);
            txtTakeAttendance.setBackgroundColor(Color.parseColor("#990e9d58"));
            txtTakeAttendance.setText("Update attendance");
            adapter = new ArrayAdapterStudent(this, arrStudent, "attendance");
            lstStudent.setAdapter(adapter);
            txtText.setVisibility(arrStudent.size() == 0 ? View.VISIBLE : View.GONE);
            if (!isPrevious)
                setCounts(sService.getAbsentStudent().size(), TOTAL - sService.getAbsentStudent().size());
        } else {
            lytAbsent.setEnabled(true);
            txtTakeAttendance.setBackgroundColor(Color.parseColor("#0e9d58"));
            txtTakeAttendance.setText("Take attendance");
            txtText.setVisibility(View.GONE);
            arrStudent = new ArrayList<>();
            adapter = new ArrayAdapterStudent(this, arrStudent, "attendance");
            lstStudent.setAdapter(adapter);
            setCounts(0, 0);
        }

    }

    @Override
    public void onPostFinish(String result) {

        // Closes the progress screen opened by setProgressbarVisibility, whatever the result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("Progress"));

        if (result != null) {
        // Quotes and surrounding whitespace are stripped, so a quoted "1" followed by a newline
        // counts as success. Any other non-null reply does nothing further.
        if (result.trim().replace("\"", "").equals("1")) {

            Util.showToast(this, "Success");
            if (!isPrevious) {
                // Marks today as synced, so the next time this screen opens it starts in view
                // mode.
                sService.updateSync();
                for (int i = 0; i < arrStudent.size(); i++) {
                    int absent = 0;
                    for (int j = 0; j < arrayAbsent.size(); j++) {
                        // Membership is tested with equals, which matches the entries that
                        // arrayAbsent took from arrStudent.
                        if (arrStudent.get(i).equals(arrayAbsent.get(j))) {
                            absent = 1;
                            break;
                        }
                    }
                    if (absent == 0) {
                        // The one sModel is reused, and each call writes this student's absent
                        // flag for the display date.
                        sModel.setId(arrStudent.get(i).getId());
                        sModel.setDate(date);
                        sModel.setAbsent(0);
                        sService.updateAbsent(sModel);
                    } else {
                        sModel.setId(arrStudent.get(i).getId());
                        sModel.setDate(date);
                        sModel.setAbsent(1);
                        sService.updateAbsent(sModel);
                    }
                }
                backPressed();
            }else{
                backPressed();
                // A past day is fetched again so the view shows what the server now holds.
                displayPrevAttendance();
            }


        }
        }else{
            Util.showToast(this,"Unable to connect to server");

        }
    }


    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        // True opens the ProgressBar activity; false closes it through the same "Progress"
        // broadcast that onPostFinish sends.
        if(visibility)
            startActivity(new Intent(Attendance.this, ProgressBar.class));
        else{
            Intent i = new Intent("Progress");
            LocalBroadcastManager.getInstance(Attendance.this).sendBroadcast(i);
        }
    }

    @Override
    public void onPostFinish(Boolean result) {

    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        if(!isDateSet) {
            isDateSet = true;
            Calendar todayCal = Calendar.getInstance();
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.set(year, monthOfYear, dayOfMonth);
                todayCal.set(Calendar.HOUR_OF_DAY, 0);
                todayCal.set(Calendar.MINUTE, 0);
                todayCal.set(Calendar.SECOND, 0);
                todayCal.set(Calendar.MILLISECOND, 0);
                selectedCal.set(Calendar.HOUR_OF_DAY, 0);
                selectedCal.set(Calendar.MINUTE, 0);
                selectedCal.set(Calendar.SECOND, 0);
                selectedCal.set(Calendar.MILLISECOND, 0);

            // Picking the day already shown does nothing. Otherwise isPrevious is set by comparing
            // the pick with today at midnight. A past day is then fetched from the server, while
            // today reloads view mode from local data.
            if (!selectedCal.equals(selCal)) {
                isPrevious = !todayCal.equals(selectedCal);
                setSelectedDate(selectedCal);

                if (isPrevious)
                    displayPrevAttendance();
                else
                    backPressed();
            }
        }

    }

    @Override
    public void onDataReceive(ArrayList<String> result) {

    }

    @Override
    public void onClassDataReceive(ArrayList<ClassModel> result) {

    }

    @Override
    public void onStudDataReceive(ArrayList<StudentModel> result) {
        // The received list replaces arrayAbsent, and setAttendanceDetails then shows it as the
        // absent list because isPrevious is set.
        arrayAbsent=result;
        setAttendanceDetails();
    }
}
