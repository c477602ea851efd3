package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.SlidingDrawer;
import ralnoza.Util;

import service.AdminMsgService;
import service.AssignemntService;
import service.ChatService;
import service.DiaryService;
import service.EventService;
import service.LeaveService;
import service.LoginService;
import service.NotificationService;
import service.TeacherLeaveService;

/**
 * The main screen. It hosts the navigation drawer and, as tiles, the screens the drawer does not
 * open, chosen by role, each tile showing its unread count.
 */
public class Dashbord extends Activity implements PostRequestInterface {
    Context context;
    DrawerLayout drawerLayout;

    /**
     * Tiles are started with this request code; request code 1 is the drawer's logout prompt.
     */
    private static final int TILE_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashbord);
        context = getApplicationContext();

        new SlidingDrawer(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        findViewById(R.id.txtMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        setupTiles();
    }

    private void setupTiles() {
        boolean teacher = Util.isTecher(this);
        boolean student = Util.isStudent(this);
        boolean admin = Util.isAdmin(this);

        setupTile(R.id.lytAttendance, teacher || student,
                new Intent(this, teacher ? Attendance.class : AttendanceParent.class));
        setupTile(R.id.lytDiary, teacher || student, new Intent(this, ListDiary.class));
        setupTile(R.id.lytAssignment, teacher || student, new Intent(this, ListAssignment.class));
        setupTile(R.id.lytNotes, teacher, new Intent(this, Notes.class));
        setupTile(R.id.lytPayment, student, new Intent(this, Payment.class));
        setupTile(R.id.lytChat, teacher || student, new Intent(this, Chat.class));
        setupTile(R.id.lytTimeTable, teacher || student, new Intent(this, TimeTable.class));
        setupTile(R.id.lytProfile, teacher || student,
                new Intent(this, StudentProfile.class).putExtra("type", "profile"));
        setupTile(R.id.lytProgress, student,
                new Intent(this, StudentProfile.class).putExtra("type", "progress"));
        setupTile(R.id.lytEvent, true, new Intent(this, Event.class).putExtra("type", "E"));
        setupTile(R.id.lytLeave, teacher || student, new Intent(this, ListLeaveRequest.class));
        setupTile(R.id.lytTLeave, admin || teacher,
                new Intent(this, ListLeaveRequest.class).putExtra("isTLeave", true));
        // Principal messages: type 0 goes to teachers, 1 to students. Admins see both lists.
        setupTile(R.id.lytMsgTeachers, admin || teacher,
                new Intent(this, PrincipalMsgList.class).putExtra("type", 0));
        setupTile(R.id.lytMsgStudents, admin || student,
                new Intent(this, PrincipalMsgList.class).putExtra("type", 1));
        setupTile(R.id.lytNotification, true, new Intent(this, Notifications.class));
    }

    private void setupTile(int id, boolean show, final Intent intent) {
        View tile = findViewById(id);
        if (!show) {
            tile.setVisibility(View.GONE);
            return;
        }
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intent, TILE_REQUEST);
            }
        });
    }

    /**
     * Reads the unread counts from the local tables into the tiles' count views.
     */
    private void refreshCounts() {
        setCount(R.id.txtDiaryCount, new DiaryService(context).getUnreadCount());
        setCount(R.id.txtAssignmentCount, new AssignemntService(context).getUnreadCount());
        setCount(R.id.txtChatCount, new ChatService(context).getAllUnreadmsgCount());
        setCount(R.id.txtEventCount, new EventService(context).getUnreadEventCount());
        setCount(R.id.txtLeaveCount, new LeaveService(context).getUnreadCount());
        setCount(R.id.txtTLeaveCount, new TeacherLeaveService(context).getUnreadCount());
        setCount(R.id.txtMsgTeachersCount, new AdminMsgService(context).getUnreadCount(0));
        setCount(R.id.txtMsgStudentsCount, new AdminMsgService(context).getUnreadCount(1));
        setCount(R.id.txtNotificationCount, new NotificationService(context).getUnreadCount());
    }

    private void setCount(int id, int count) {
        TextView txtCount = (TextView) findViewById(id);
        txtCount.setText(String.valueOf(count));
        txtCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Every push sends a local "Magnet" broadcast after storing its data.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            refreshCounts();
        }
    };

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                messageReceiver, new IntentFilter("Magnet"));
        super.onResume();
        refreshCounts();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MessageBox answers Yes to the drawer's "Are you sure to logout?" with result 4.
        if (requestCode == 1 && resultCode == 4) {
            // The server takes type 2 for students, 1 for everyone else.
            new LoadInBackground(this).logout(new LoginService(context).getUserName(), this,
                    Util.isStudent(this) ? 2 : 1);
        } else if (resultCode == 1) {
            refreshCounts();
        }
    }

    /**
     * Reached only when the server accepted the logout.
     */
    @Override
    public void onPostFinish(String response) {
        new LoginService(context).logout();

        Intent intent = new Intent(context, SplashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPostFinish(Boolean isRefreshTokenGenerated) {
    }

    @Override
    public void setProgressbarVisibility(Boolean visibility) {
    }
}
