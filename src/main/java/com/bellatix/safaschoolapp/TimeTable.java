/*
 * Shows a class timetable and an exam timetable as two lists, switched by tapping the txtClass and
 * txtExam tab labels. onCreate calls setColors and then setTabs. setTabs finds lstTimeTable and
 * fills it from stored exam data, starts a background exam refresh, then fills the class list.
 * Both lists are filled from local services, through LoadInBackground when data must be fetched.
 * The shared color field holds the selected-tab colour used by both tab click handlers.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterExamTT;
import ralnoza.ArrayAdpterClassTT;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.ExamTTModel;

import service.ExamTTService;
import service.TimeTableService;

public class TimeTable extends Activity {

	Context context;
	TextView txtClass, txtExam;
	ListView lstClass;
	ExpandableListView lstTimeTable;
	ArrayAdpterClassTT adapter;
	LoadInBackground libg;
	/**
	 * Set only for non-admins in setColors; it stays null for admins, whose tabs are hidden and so
	 * cannot be clicked.
	 */
	String color;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_table);
		context = getApplicationContext();
		libg = new LoadInBackground(this);

		Header.setAction(this, "TIME TABLE",R.drawable.timetablewhite);

		txtClass = (TextView) findViewById(R.id.txtClass);
		txtExam = (TextView) findViewById(R.id.txtExam);
		lstClass = (ListView) findViewById(R.id.lstClassTT);

		setColors();
		setTabs();
	}

	private void setClassList() {

		// Admins always reload through loadTT, as does anyone whose stored timetable is empty; the
		// adapter is then built in ttInterface.onPostFinish instead of here.
		if(Util.isAdmin(context) || new TimeTableService(context).getRowCount()==0)
			libg.loadTT(ttInterface);
		else{
			adapter = new ArrayAdpterClassTT(TimeTable.this,new TimeTableService(context).getDetails());
			lstClass.setAdapter(adapter);
		}

		lstClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// Each row holds its own lytHide section, so a tap expands or collapses only that
				// row's details.
				LinearLayout lytHide = (LinearLayout) view.findViewById(R.id.lytHide);

				if (lytHide.getVisibility() == View.VISIBLE)
					lytHide.setVisibility(View.GONE);
				else
					lytHide.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**Request Interface For Pulling TimeTable*/
	private PostRequestInterface ttInterface = new PostRequestInterface() {

		@Override
		public void onPostFinish(String result) {
			// Reads the rows just stored by the background load, replacing any adapter set
			// earlier.
			adapter = new ArrayAdpterClassTT(TimeTable.this,new TimeTableService(context).getDetails());
			lstClass.setAdapter(adapter);
			
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("Progress"));
		}

		@Override
		public void onPostFinish(Boolean result) {}

		@Override
		public void setProgressbarVisibility(Boolean visibility) {
			if(visibility){
				// The progress screen opens only when nothing is stored yet; an admin reload over
				// existing rows keeps the current list on screen.
				if(new TimeTableService(context).getRowCount()==0)
					startActivity(new Intent(context,ProgressBar.class));	//If Time Table Not Present
				}
		}
	};
	/**Request Interface For Pulling ExamTimeTable*/
	private PostRequestInterface ettInterface = new PostRequestInterface() {

		@Override
		public void onPostFinish(String result) {
			// Rebuilds the exam list from the refreshed store, replacing the adapter that
			// setTimeTableList filled from older data.
			getExamTT();
		}
		@Override
		public void setProgressbarVisibility(Boolean visibility) {}
		@Override
		public void onPostFinish(Boolean result) {}
	};

	private void setTimeTableList() {
		lstTimeTable = (ExpandableListView) findViewById(R.id.lstTimetable);
		// Passing null hides the default expand arrow on each group.
		lstTimeTable.setGroupIndicator(null);
		lstTimeTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LinearLayout lytHide = (LinearLayout) view
						.findViewById(R.id.lytHide);
				lytHide.setVisibility(lytHide.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// Stored exams are shown at once, and loadETT then refreshes them; its callback calls
		// getExamTT again.
		getExamTT();
		libg.loadETT(ettInterface);
	}

	/** Sets Up Class TimeTable(Datatable1) and Exam Schedule(Datatable2)*/
	private void setTabs() {

		// Must run first, because it is where lstTimeTable is found; both tab click handlers below
		// use that field.
		setTimeTableList();
		setClassList();

		txtExam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lstTimeTable.setVisibility(View.VISIBLE);
				lstClass.setVisibility(View.GONE);
				txtExam.setTextColor(Color.parseColor("#ffffff"));
				txtExam.setBackgroundColor(Color.parseColor(color));

				txtClass.setTextColor(Color.parseColor("#000000"));
				txtClass.setBackgroundColor(Color.parseColor("#d1d2d4"));
			}
		});
		txtClass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lstTimeTable.setVisibility(View.GONE);
				lstClass.setVisibility(View.VISIBLE);
				txtClass.setTextColor(Color.parseColor("#ffffff"));
				txtClass.setBackgroundColor(Color.parseColor(color));
				txtExam.setTextColor(Color.parseColor("#000000"));
				txtExam.setBackgroundColor(Color.parseColor("#d1d2d4"));
			}
		});

	}

	private void setColors() {

		if (Util.isAdmin(context)) {
			txtClass.setVisibility(View.GONE);
			txtExam.setVisibility(View.GONE);
		} else {

			if (Util.isTecher(context))
				color = "#6abf6e";
			else {
				// For users who are neither admin nor teacher, the class tab starts painted as
				// selected; teachers get no starting highlight here.
				color = "#058baf";
				txtClass.setTextColor(Color.parseColor("#ffffff"));
				txtClass.setBackgroundColor(Color.parseColor("#058baf"));
			}
		}

	}
	
	public void getExamTT() {

		// Builds a two-level list: one parent per distinct title, each holding children copied
		// from that title's rows. For example, two titles with 3 and 4 rows give 2 groups and 7
		// children.
		ArrayList<ExamTTModel> etArray = null;
		ArrayList<ExamTTModel> arrSub = null;
		try {
			ExamTTService service = new ExamTTService(context);
			ArrayList<ExamTTModel> array = service.getDistinctTitles();

			etArray = new ArrayList<ExamTTModel>();
			// An empty title list gives an adapter with no groups. Any exception is printed and
			// leaves the previous adapter in place.
			for (int i = 0; i < array.size(); i++) {
				ExamTTModel etModelParent = new ExamTTModel();
				etModelParent.setTitle(array.get(i).getTitle());
				etModelParent.setChildren(new ArrayList<ExamTTModel>());
				arrSub = service.getDetailsByTitle(array.get(i).getTitle());
				for (int j = 0; j < arrSub.size(); j++) {
					ExamTTModel childExamTTModel = new ExamTTModel();
					childExamTTModel.setDate(arrSub.get(j).getDate());
					childExamTTModel.setSubject(arrSub.get(j).getSubject());
					childExamTTModel.setTime(arrSub.get(j).getTime());
					etModelParent.getChildren().add(childExamTTModel);
				}
				etArray.add(etModelParent);
			}
			ArrayAdapterExamTT mAdapter = new ArrayAdapterExamTT(TimeTable.this,etArray);
			lstTimeTable.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
