/*
 * Shows the school calendar as an expandable list grouped by month. onCreate sets the header and
 * hands this activity, as its ActionConfirmationInterface, to a background loader. The list itself
 * is built only in onConfirm, from the month names and entry lists read from CalendarService.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

import ralnoza.ActionConfirmationInterface;
import ralnoza.LoadInBackground;
import ralnoza.SchoolCalendarAdapter;

import model.CalendarModel;

import service.CalendarService;

public class Calendar extends Activity implements ActionConfirmationInterface{
	
	ExpandableListView lstCalendar;
	ArrayList<String> monthArray;
	HashMap<String, ArrayList<CalendarModel>> map;
	SchoolCalendarAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		
		Header.setAction(this, "CALENDAR", R.drawable.diarywhite);
		
		new LoadInBackground(this)
		.loadSchoolCalendar(this);
	}
	
	/**
	 * Reads the month names and the map of entry lists keyed by string, then binds both to a new
	 * adapter. It runs only from onConfirm and never from onCreate, so the list stays empty until
	 * that callback comes.
	 */
	private void setupList() {
		
		lstCalendar = (ExpandableListView) findViewById(R.id.lstCalendar);
		CalendarService calendarService = new CalendarService(this);
		monthArray = calendarService.getAllMonths();
		map = calendarService.getAllCalendarEntries();
		
		adapter=new SchoolCalendarAdapter(this,monthArray,map);
		lstCalendar.setAdapter(adapter);
		
	}

	@Override
	public void onConfirm() {
		setupList();
	}
}
