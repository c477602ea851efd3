/*
 * Wires a navigation drawer inside a host activity. All the work happens in the constructor: it
 * finds each menu row by ID in the activity's current layout, hides rows according to the user's
 * role through Util, and gives each row a click listener that starts the matching screen. The
 * object must therefore be built after the activity has set a content view containing every one of
 * these IDs; otherwise a lookup returns null and the cast or listener call fails. No state is kept
 * beyond the activity reference.
 */
package ralnoza;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatix.safaschoolapp.AboutMagnet;
import com.bellatix.safaschoolapp.Calendar;
import com.bellatix.safaschoolapp.ChangePassword;
import com.bellatix.safaschoolapp.ContactList;
import com.bellatix.safaschoolapp.Downloads;
import com.bellatix.safaschoolapp.Event;
import com.bellatix.safaschoolapp.Gallery;
import com.bellatix.safaschoolapp.Library;
import com.bellatix.safaschoolapp.ListHolidays;
import com.bellatix.safaschoolapp.ListLeaveRequest;
import com.bellatix.safaschoolapp.Management;
import com.bellatix.safaschoolapp.MessageBox;
import com.bellatix.safaschoolapp.MySchool;
import com.bellatix.safaschoolapp.PrincipalMsgList;
import com.bellatix.safaschoolapp.R;
import com.bellatix.safaschoolapp.RateUs;
import com.bellatix.safaschoolapp.SpecialMsgList;
import com.bellatix.safaschoolapp.TimeTable;

import service.StudentService;

public class SlidingDrawer{
	/**
	 * Stored, but the listeners use the constructor's final parameter instead.
	 */
	Activity activity; 

	public SlidingDrawer(final Activity activity) {
		this.activity = activity;		
		View lytGallery = activity.findViewById(R.id.lytGallery);

		View lytshool = activity.findViewById(R.id.lytSchool);

		LinearLayout lytContact = (LinearLayout) activity
				.findViewById(R.id.lytContactList);

		TextView txtContact = (TextView) activity
				.findViewById(R.id.txtContactList);

		LinearLayout lytEvent = (LinearLayout) activity
				.findViewById(R.id.layoutEvent);

		LinearLayout lytNews = (LinearLayout) activity
				.findViewById(R.id.lytNews);

		LinearLayout lytDownload = (LinearLayout) activity
				.findViewById(R.id.lytDownload);

		LinearLayout lytNotice = (LinearLayout) activity
				.findViewById(R.id.lytNotice);

		LinearLayout lytmanagemnet = (LinearLayout) activity
				.findViewById(R.id.lytManagement);

		LinearLayout lytaboutApp = (LinearLayout) activity
				.findViewById(R.id.lytAboutApp);

		LinearLayout lytRateUs = (LinearLayout) activity
				.findViewById(R.id.layoutRate);

		LinearLayout lytSpecial = (LinearLayout) activity
				.findViewById(R.id.lytSpecial);

		LinearLayout lytLogout = (LinearLayout) activity
				.findViewById(R.id.lytLogout);

		LinearLayout lytlvReq = (LinearLayout) activity
				.findViewById(R.id.lytlvReq);
		
		LinearLayout holidays = (LinearLayout) activity
				.findViewById(R.id.holidays);
		
		LinearLayout changePswd = (LinearLayout) activity
				.findViewById(R.id.changePswd);
		
		LinearLayout lytAdmMsg = (LinearLayout) activity
				.findViewById(R.id.lytAdmMsg);
		
		
		LinearLayout lytCalendar = (LinearLayout) activity
				.findViewById(R.id.lytCalendar);
		
		LinearLayout lytAddlvReq = (LinearLayout) activity
				.findViewById(R.id.lytAddlvReq);
		
		LinearLayout lytTT = (LinearLayout) activity
				.findViewById(R.id.lytTT);

        LinearLayout lytLibrary = (LinearLayout) activity
                .findViewById(R.id.lytLibrary);
		
		// Admins lose contacts, leave requests and principal messages. Everyone else loses the
		// timetable, and students also lose add-leave and have the library row shown explicitly.
		// For other roles, the library row keeps whatever visibility the layout gives it.
		if (Util.isAdmin(activity)) {
			lytContact.setVisibility(View.GONE);
			lytlvReq.setVisibility(View.GONE);
			lytAdmMsg.setVisibility(View.GONE);
		}		
		else{		
			lytTT.setVisibility(View.GONE);

            if(Util.isStudent(activity)) {
                lytAddlvReq.setVisibility(View.GONE);
                lytLibrary.setVisibility(View.VISIBLE);
            }
		}
		lytLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MessageBox.class);
				intent.putExtra("msg", "Are you sure to logout?");
				// Logout goes through a confirmation screen started for a result with request code
				// 1, so the host activity's onActivityResult receives the answer.
				activity.startActivityForResult(intent, 1);
			}
		});
		lytRateUs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, RateUs.class);
			}
		});
		lytSpecial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, SpecialMsgList.class);
			}
		});
		
		lytAdmMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PrincipalMsgList.class);
				
				/*	Passing 0 to PrincipalMsgList for teachers,
				 	1 for everyone else */
				
				intent.putExtra("type", (Util.isTecher(activity)) ? 0 : 1);
				activity.startActivity(intent);
			}
		});
		
		lytCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, Calendar.class);
			}
		});
		
		lytDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, Downloads.class);
			}
		});
		lytEvent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Events, news and notices all open the same Event screen; only the "type" extra
				// differs: "E" here, "N" for news and "NO" for notices.
				Intent intent = new Intent(activity, Event.class);
				intent.putExtra("type", "E");
				activity.startActivity(intent);

			}
		});
		lytNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, Event.class);
				intent.putExtra("type", "N");
				activity.startActivity(intent);
			}
		});
		lytNotice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, Event.class);
				intent.putExtra("type", "NO");
				activity.startActivity(intent);

			}
		});
		lytmanagemnet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, Management.class);
			}
		});
		lytaboutApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, AboutMagnet.class);
			}
		});

		// Teachers see the contact row labelled STUDENT, but it opens the same ContactList flow as
		// for everyone else.
		if (Util.isTecher(activity))
			txtContact.setText("STUDENT");

		lytContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ContactList.class);
				int id = 0;

				// Any failure, such as having no students so that get(0) throws, is caught and
				// leaves id at 0.
				try {
					StudentService studentService= new StudentService(activity);

					/* the first student's class ID serves as the ID */
					id = studentService.getMyStudent().get(0).getClass_id();
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("id", id);
				// An id of 0 means no class was found, so a toast is shown instead of opening the
				// list.
				if (id != 0)
					activity.startActivity(intent);
				else
					Util.showToast(activity, "No contacts were found!!!");
			}
		});
		lytshool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, MySchool.class);
			}
		});
		lytGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, Gallery.class);
			}
		});
		
		lytlvReq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNewActivity(activity, ListLeaveRequest.class);
			}
		});
		
		holidays.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startNewActivity(activity, ListHolidays.class);
			}
		});
		
		changePswd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ChangePassword.class);
				// Both extras are strings, with "TRUE" passed as text rather than a boolean.
				intent.putExtra("FROM", "DASHBORD");
				intent.putExtra("CHANGEPASS", "TRUE");
				activity.startActivity(intent);
				
			}
		});
		
		// Opens the same ListLeaveRequest screen as lytlvReq, but with the boolean extra isTLeave
		// set to true.
		lytAddlvReq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ListLeaveRequest.class);
				intent.putExtra("isTLeave", true);
				activity.startActivity(intent);
				
			}
		});
		
		// Reachable only for admins, since the timetable row is hidden for every other role above.
		lytTT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TimeTable.class);
				activity.startActivity(intent);
				
			}
		});

        lytLibrary.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Library.class);
                activity.startActivity(intent);

            }
        });
	}

	/**
	 * Shared launcher for rows whose screen needs no extras; the raw Class type accepts any
	 * activity class.
	 */
	private void startNewActivity(Activity activity ,Class newClass) {
		Intent intent = new Intent(activity, newClass);
		activity.startActivity(intent);
	}

}
