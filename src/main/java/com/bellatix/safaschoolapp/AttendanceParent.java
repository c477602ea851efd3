/*
 * Shows a parent a month calendar with the absent count and the holidays for the month on display.
 * onCreate asks the server for the parent's attendance, and onPostFinish then loads all holidays.
 * Once the holidays arrive, the progress spinner is hidden, the grid gets its adapter and
 * refreshCalendar fills in the month. The previous and next buttons move the shared month calendar
 * by one month, rebuild the adapter and call refreshCalendar, which reads counts and the holiday
 * list from ParentAttendanceService.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import ralnoza.CalendarAdapter;
import ralnoza.HolidaysListAdapter;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;

import model.HolidayModel;

import service.ParentAttendanceService;

public class AttendanceParent extends Activity implements PostRequestInterface {

    public ArrayList<String> items; Context context;
    TextView txtCount,numHolidays;
    public Handler handler; LoadInBackground libg;
    /**
     * Numeric month (1 to 12) and year of the month on display, set by refreshCalendar and public
     * static so other classes can read them.
     */
    public static int  currentMonth, currentYear;
    CalendarAdapter adapter;
    /**
     * month is the calendar being displayed, and both buttons change it in place.
     */
    Calendar month; GridView grid;
    android.widget.ProgressBar progress;
    ListView holidaysList; HolidaysListAdapter holidaysAdapter;
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            items.clear();


            for(int i=0;i<31;i++){

                Random r=new Random();

                if(r.nextInt(10)>6)
                items.add(Integer.toString(i));
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_parent);

        context = getApplicationContext();
        libg=new LoadInBackground(this);
        items=new ArrayList<>();
        ////////////////////////////header////////////////////////////////
        Header.setAction(this, "ATTENDANCE",R.drawable.attendance_white);
        ////////////////////////////////////////////////////////////////
        grid = (GridView) findViewById(R.id.gridview);
        txtCount=(TextView)findViewById(R.id.txtAbsentCount);
        numHolidays=(TextView)findViewById(R.id.numHolidays);
        holidaysList=(ListView)findViewById(R.id.holidaysList);

        setupProgressbar();

        handler = new Handler();
        handler.post(calendarUpdater);
        month = Calendar.getInstance();
        // The grid gets this adapter only once the holidays have loaded, in the callback inside
        // onPostFinish.
        adapter=new CalendarAdapter(this,Calendar.getInstance());

        setupHolidaysList();
        setNextAndPrevBtns();
        loadAttendanceFromServer();

    }

    private void loadAttendanceFromServer() {
        libg.loadParentAttendance(this);
    }

    private void setNextAndPrevBtns() {
        //// set listener to previous btn
        TextView previous=(TextView)findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // From the first month of the year, the calendar steps to day 1 of the last month
                // of the previous year.
                if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) - 1),
                            month.getActualMaximum(Calendar.MONTH), 1);
                } else {
                    // Day 1 is set before the month changes so the date cannot spill over. From
                    // the 31st of a 31-day month, stepping to a 30-day month would otherwise roll
                    // on to the month after it.
                    month.set(Calendar.DAY_OF_MONTH, 1);
                    month.set(Calendar.MONTH,
                            month.get(Calendar.MONTH) - 1);
                }
                adapter = new CalendarAdapter(context, month);
                grid.setAdapter(adapter);
                refreshCalendar();
            }
        });

// set listener to next btn
        TextView next=(TextView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From the last month of the year, the calendar wraps to day 1 of the first month
                // of the next year.
                if (month.get(Calendar.MONTH) == month
                        .getActualMaximum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) + 1),
                            month.getActualMinimum(Calendar.MONTH), 1);
                } else {
                    month.set(Calendar.DAY_OF_MONTH, 1);
                    month.set(Calendar.MONTH,
                            month.get(Calendar.MONTH) + 1);
                }
                adapter = new CalendarAdapter(context, month);
                grid.setAdapter(adapter);
                refreshCalendar();
            }
        });
    }

    public void setupProgressbar() {
        this.progress = (android.widget.ProgressBar) findViewById(R.id.progress);
        // Tints the spinner blue.
        this.progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.blue),
                PorterDuff.Mode.SRC_IN);
    }
    public void setupHolidaysList(){
        ArrayList<HolidayModel> holidays=new ArrayList<>();
        holidaysAdapter=new HolidaysListAdapter(context,holidays);
        // Starts empty; setHolidaysListForMonth fills it for each month shown.
        holidaysList.setAdapter(holidaysAdapter);
    }
    public void setHolidaysListForMonth(String month){
        ArrayList<HolidayModel> holidays=new ParentAttendanceService(context).getAllHolidaysForMonth(month);
        holidaysAdapter.reloadList(holidays);
    }

    public void refreshCalendar()
    {
       TextView  title  = (TextView)findViewById(R.id.title);
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some calendar items
        title.setText(DateFormat.format("MMMM yyyy", month));
        // Month and year are parsed back from the formatted calendar, so "03" becomes 3.
        currentMonth= Integer.parseInt("" + DateFormat.format("MM", month));
        currentYear=Integer.parseInt("" + DateFormat.format("yyyy", month));
        // The absent count is looked up with the month unpadded and wrapped in double quotes, so 3
        // is passed with quote marks around it. The holiday lookups below use a two-digit month
        // such as "03".
        txtCount.setText(""+new ParentAttendanceService(context).absentCount("\""+currentMonth+"\""));
        String mm = String.valueOf(currentMonth);
        if (mm.length()==1){ mm="0"+mm;} //make two digits always
        numHolidays.setText(String.valueOf(new ParentAttendanceService(context).holidayCount(mm)));
        setHolidaysListForMonth(mm);
    }

    @Override
    public void onPostFinish(String result) {

        // The attendance result string is not read. Its arrival only starts the holiday load,
        // whose completion shows the month.
        libg.loadAllHolidays(new PostRequestInterface() {
            @Override
            public void onPostFinish(String result) {
                progress.setVisibility(View.GONE);
                grid.setAdapter(adapter);
                refreshCalendar();
            }

            @Override
            public void setProgressbarVisibility(Boolean visibility) {

            }

            @Override
            public void onPostFinish(Boolean result) {

            }
        });

    }


    @Override
    public void setProgressbarVisibility(Boolean visibility) {
        // Only shows the spinner; the holiday-load callback hides it.
        if(visibility)
           this.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostFinish(Boolean result) {

    }
}
