/*
 * Runs the leave and fee screens end to end under Robolectric. Each test signs in through
 * PortalTestBase, taps Dashbord tiles, fills dialogs and date pickers, then checks two things: the
 * texts on screen, and the portal's rows read back through the same InternetService the app posts
 * with. The device field is set by open and used by every helper after it, so open must run first
 * in each test. Every click is followed by settle, so the screen or dialog it produced is current
 * before the next step looks it up.
 */
package com.bellatix.safaschoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppStart;
import model.LeaveModel;
import ralnoza.InternetService;
import ralnoza.PortalTestBase;
import service.LeaveService;

/** Step 7: leave requests (parent, class teacher, teacher, admin) and fees, against the portal stand-in. */
public class LeaveAndFeesTest extends PortalTestBase {

    /**
     * Set again on every sign-in, so after logOut the next open replaces it and later helpers
     * settle that new session.
     */
    private AppStart device;

    /** Signs in and taps a Dashbord tile or drawer entry; gives the screen it opens. */
    private Activity open(String user, String pwd, int entry) {
        device = signIn(user, pwd);
        // Settling first makes Dashbord the current screen; if the entry id is not on it,
        // findViewById gives null and the click throws.
        return tap(device.settle(), entry);
    }

    /**
     * Returns the activity that settle reports as current after the click: a new screen, or the
     * same one when the click only opened a dialog.
     */
    private Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return device.settle();
    }

    /**
     * Flattens every shown text under the decor view, so checks can use containsAll without
     * knowing the layout.
     */
    private static List<String> shown(Activity screen) {
        return AppStart.shownTexts(screen.getWindow().getDecorView());
    }

    /** Opens the leave of that row (the row's own view carries the click). */
    private Dialog openRow(Activity list, int row) {
        ((ListView) list.findViewById(R.id.lstLeave)).getChildAt(row).findViewById(R.id.listItem).performClick();
        // Settling before reading the latest dialog ensures the one built by this row's click is
        // returned, not an older one.
        device.settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the date picker that is up, as a user picking that day (month 1-12). */
    private void pick(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so pick(2026, 12, 24) sets month 11, which the leave
        // list later shows as "2026-12-24".
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button, not just updating the date, is what runs the app's
        // date-set callback.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
    }

    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A raw ACTION_DOWN at (1,1) reaches touch listeners that performClick would bypass; the
        // payment screens' date fields are opened this way.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        device.settle();
    }

    /** Logs out through the drawer, as the user does before another signs in. */
    private void logOut(Activity list) {
        // Back to Dashbord, then logout and Yes on its confirmation; the screens are not kept
        // because the next open signs in again.
        Activity dash = tap(list, R.id.lytBack);
        tap(tap(dash, R.id.lytLogout), R.id.btnYes);
    }

    /** The stand-in's rows as the admin (code) or a parent (admission) would get them. */
    private JSONObject serverRow(String path, String key, String user, String id) throws Exception {
        // Posts the single key/value pair and parses the reply as an array. A row matches by id or
        // by title, so a seeded leave is found by "2" and a new one by its title. If nothing
        // matches the result is null and the caller's getString throws.
        JSONArray rows = new JSONArray(new InternetService(context).sendDataUsingPost(path, new String[]{key}, new String[]{user}));
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString("id").equals(id) || rows.getJSONObject(i).optString("title").equals(id))
                return rows.getJSONObject(i);
        return null;
    }

    /**
     * Fills the title and details ("Trip" gives "Trip details"), opens the date field before pick
     * so the picker is the latest dialog, then submits. The dialog is returned so the caller can
     * check it closed.
     */
    private Dialog newLeave(Activity list, int fab, String title, int y, int m, int d) {
        list.findViewById(fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.edtmsg)).setText(title + " details");
        dialog.findViewById(R.id.edt_Date).performClick();
        pick(y, m, d);
        dialog.findViewById(R.id.Submit).performClick();
        device.settle();
        return dialog;
    }

    /**
     * A new request shows as Pending beside the seeded approved one, and the portal stores it with
     * approve "0".
     */
    @Test
    public void parentAsksLeaveForTheChild() throws Exception {
        Activity list = open("S1001", "asha1001", R.id.lytlvReq);
        Dialog dialog = newLeave(list, R.id.fabBlue, "Trip", 2026, 12, 24);

        assertFalse(dialog.isShowing());
        assertTrue(shown(list).containsAll(List.of("Fever", "Approved", "Trip", "2026-12-24", "Pending")));
        JSONObject row = serverRow("leave_list.php", "admission", "S1001", "Trip");
        assertEquals("2026-12-24", row.getString("leave_date"));
        assertEquals("0", row.getString("approve"));
    }

    /** A title that starts with a bracket is plain text: it is sent whole, with the details and date. */
    @Test
    public void leaveTitleStartingWithABracketIsSentAsText() throws Exception {
        Activity list = open("S1001", "asha1001", R.id.lytlvReq);
        newLeave(list, R.id.fabBlue, "[Half day] Dentist", 2026, 12, 22);
        newLeave(list, R.id.fabBlue, "[Urgent] Fever", 2026, 12, 23);
        JSONObject row = serverRow("leave_list.php", "admission", "S1001", "[Half day] Dentist");
        assertEquals("[Half day] Dentist details|2026-12-22", row.getString("des") + "|" + row.getString("leave_date"));
        assertEquals("[Urgent] Fever details", serverRow("leave_list.php", "admission", "S1001", "[Urgent] Fever").getString("des"));
    }

    @Test
    public void classTeacherAcceptsAndTheParentSeesIt() throws Exception {
        Activity list = open("T01", "meera123", R.id.lytLeave);
        assertTrue(shown(list).containsAll(List.of("Asha Kumar", "Rahul Das")));
        Dialog dialog = openRow(list, 1);
        ((EditText) dialog.findViewById(R.id.remarkET)).setText("Enjoy");
        // Row 1 is S1002's leave with id 2; accepting it sets approve to "1" on the portal, and
        // the remark later shows in the parent's dialog.
        dialog.findViewById(R.id.acceptButton).performClick();
        device.settle();

        assertFalse(dialog.isShowing());
        assertEquals("1", serverRow("leave_list.php", "admission", "S1002", "2").getString("approve"));
        // Logs out so the parent's own sign-in replaces the session before the parent reads the
        // decision.
        logOut(list);
        list = open("S1002", "rahul1002", R.id.lytLeave);
        assertTrue(shown(list).containsAll(List.of("Family function", "Approved")));
        assertTrue(AppStart.shownTexts(openRow(list, 0).getWindow().getDecorView()).contains("Enjoy"));
    }

    @Test
    public void teacherAsksLeaveAndTheAdminRejectsIt() throws Exception {
        Activity list = open("T02", "john123", R.id.lytAddlvReq);
        // A teacher's own request goes through the green button and reaches the admin's
        // list_teacher_leave.php with teach_id T02.
        newLeave(list, R.id.fabGreen, "Conference", 2027, 1, 8);
        assertTrue(shown(list).containsAll(List.of("Conference", "Medical leave")));
        assertEquals("T02", serverRow("list_teacher_leave.php", "code", "A01", "Conference").getString("teach_id"));

        logOut(list);
        list = open("A01", "admin123", R.id.lytAddlvReq);
        // The admin gets no blue button; rejecting sets status "2" and stores the typed remark.
        assertEquals(View.GONE, list.findViewById(R.id.fabBlue).getVisibility());
        assertTrue(shown(list).containsAll(List.of("John Mathew", "Conference")));
        Dialog dialog = openRow(list, 0);
        ((EditText) dialog.findViewById(R.id.remarkET)).setText("Exams week");
        dialog.findViewById(R.id.rejectButton).performClick();
        device.settle();

        assertTrue(shown(list).contains("Rejected"));
        JSONObject row = serverRow("list_teacher_leave.php", "code", "A01", "Conference");
        assertEquals("2", row.getString("status"));
        assertEquals("Exams week", row.getString("remark"));
    }

    @Test
    public void parentSeesFeesPaidAndPendingAndPayIsNotAvailable() throws Exception {
        Activity payment = open("S1001", "asha1001", R.id.lytPayment);
        // Only the "Rs." prefix is fixed here, because the amount depends on the default date.
        assertTrue(((TextView) payment.findViewById(R.id.txtAmount)).getText().toString().startsWith("Rs."));
        touch(payment.findViewById(R.id.txtDate));
        pick(2027, 2, 1);
        // The picked day shows as dd-MM-yyyy, and the total for 1 February 2027 is Rs.27000.
        assertTrue(shown(payment).containsAll(List.of("01-02-2027", "Rs.27000")));

        Activity paid = tap(payment, R.id.paidTV);
        assertTrue(shown(paid).containsAll(List.of("B-1001", "Tuition fee", "B-1002", "Rs. 3000")));
        // Back to the payment screen first, since pending is reached from there, not from the paid
        // list.
        Activity pending = tap(tap(paid, R.id.lytBack), R.id.pendingTV);
        ExpandableListView fees = pending.findViewById(R.id.feeList);
        assertEquals(2, fees.getExpandableListAdapter().getGroupCount());
        fees.expandGroup(0);
        fees.expandGroup(1);
        device.settle();
        // With nothing ticked the footer total reads "Rs. 0.0".
        assertTrue(shown(pending).containsAll(List.of("01-02-2027", "Term 2", "Term 3", "Rs. 0.0")));

        // Clicks every touchable footer view, so whichever one is the pay control, the toast must
        // say the feature is unavailable.
        for (View v : pending.findViewById(R.id.footerLyt).getTouchables())
            v.performClick();
        assertEquals("This feature is not available now", ShadowToast.getTextOfLatestToast());
        // The portal still lists three pending fees for that date, so nothing was paid.
        assertEquals(3, new JSONArray(new InternetService(context).sendDataUsingPost("fees_pending.php",
                new JSONObject().put("aid", "S1001").put("date", "2027-02-01"))).length());
    }

    /** Ticked fees make the total and count; a new date starts the selection again. */
    @Test
    public void pendingTotalFollowsTheTickedFees() {
        Activity payment = open("S1001", "asha1001", R.id.lytPayment);
        touch(payment.findViewById(R.id.txtDate));
        pick(2026, 12, 1);
        Activity pending = tap(payment, R.id.pendingTV);
        ExpandableListView fees = pending.findViewById(R.id.feeList);
        fees.expandGroup(0);
        device.settle();
        // After expanding group 0, child view 0 is its header, so views 1 and 2 are its first two
        // fees. Ticking both gives Rs. 15000.0 and count 2.
        fees.getChildAt(1).performClick();
        fees.getChildAt(2).performClick();
        assertTrue(shown(pending).containsAll(List.of("Rs. 15000.0", "2")));
        // Unticking view 1 leaves Rs. 3000.0 and count 1, so that fee was 12000.
        fees.getChildAt(1).performClick();
        assertTrue(shown(pending).containsAll(List.of("Rs. 3000.0", "1")));

        // A new date clears the ticks: total Rs. 0.0, count 0.
        touch(pending.findViewById(R.id.txtDate));
        pick(2027, 2, 1);
        assertTrue(shown(pending).containsAll(List.of("Rs. 0.0", "0")));
    }

    /** The decision is kept only when the server took it; offline the leave stays pending. */
    @Test
    public void leaveStatusChangesOnlyWithTheServer() throws Exception {
        Activity list = open("T01", "meera123", R.id.lytlvReq);
        Dialog dialog = openRow(list, 1);
        // Going offline after the dialog is open makes only the accept fail. The dialog stays up
        // and the local copy at index 1 keeps PENDING.
        setNetwork(false);
        dialog.findViewById(R.id.acceptButton).performClick();
        device.settle();
        assertTrue(dialog.isShowing());
        assertEquals(LeaveModel.PENDING, new LeaveService(context).getAllLeaves().get(1).getStatus());

        // Back online, the reject goes through the same dialog: locally REJECTED, shown as
        // Rejected, and approve "2" on the portal.
        setNetwork(true);
        dialog.findViewById(R.id.rejectButton).performClick();
        device.settle();
        assertEquals(LeaveModel.REJECTED, new LeaveService(context).getAllLeaves().get(1).getStatus());
        assertTrue(shown(list).contains("Rejected"));
        assertEquals("2", serverRow("leave_list.php", "admission", "S1002", "2").getString("approve"));
    }

    /** A teacher adds no student leave; in teacher-leave mode he gets the green button and only teacher leaves. */
    @Test
    public void teacherLeaveModeShowsItsOwnTableAndButton() {
        Activity list = open("T01", "meera123", R.id.lytlvReq);
        // In the class teacher's student leave list both add buttons are hidden.
        assertEquals(View.GONE, list.findViewById(R.id.fabGreen).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.fabBlue).getVisibility());
        Activity dash = tap(list, R.id.lytBack);
        // Offline, the teacher leave list has no rows to load, yet the green button and txtLabel
        // still show.
        setNetwork(false);
        list = tap(dash, R.id.lytTLeave);

        assertEquals(View.VISIBLE, list.findViewById(R.id.fabGreen).getVisibility());
        assertEquals(0, ((ListView) list.findViewById(R.id.lstLeave)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtLabel).getVisibility());
    }
}
