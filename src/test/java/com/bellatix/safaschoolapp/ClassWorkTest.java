/*
 * Drives the class-work screens as each role would, through signIn from PortalTestBase and the
 * AppStart device it returns, and checks both the screens and what the server or local store holds
 * afterwards. The tapping helpers each return the activity on top after device.settle(), so a test
 * can chain them from screen to screen. Dialog answers, dropdown picks and intents sent outside
 * the app are handled through Robolectric shadows. Server state is read back through
 * InternetService, and local state through the service classes, apart from any screen. Job tests
 * come first, then tests of the rules.
 */
package com.bellatix.safaschoolapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.AppStart;
import model.StudentModel;
import ralnoza.InternetService;
import ralnoza.PortalTestBase;
import ralnoza.Util;
import service.LoginService;
import service.StudentService;

/** Step 5, class work: each job from its Dashbord tile or drawer entry against the portal stand-in. */
public class ClassWorkTest extends PortalTestBase {

    /**
     * Set by each sign-in and used by every later settle, so a test must sign in, through open or
     * signIn, before it uses any other helper.
     */
    private AppStart device;

    /** Signs in and opens a Dashbord tile or drawer entry; gives the screen it opened. */
    private Activity open(String user, String pwd, int entry) {
        // Signs in again on each call, so a test that changes role first clears the stored login
        // with switchUser.
        device = signIn(user, pwd);
        // The first settle lets the dashboard come up before the entry is clicked; the second
        // returns whatever the click opened.
        device.settle().findViewById(entry).performClick();
        return device.settle();
    }

    private Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return device.settle();
    }

    private static List<String> shown(Activity screen) {
        return AppStart.shownTexts(screen.getWindow().getDecorView());
    }

    private Activity tapRow(Activity screen, int list, int i) {
        ListView l = screen.findViewById(list);
        // Passes the row's view with i as both position and id, the same arguments a real tap on
        // row i produces.
        l.performItemClick(l.getChildAt(i), i, i);
        return device.settle();
    }

    /** Long-presses a row and answers the Edit/Delete dialog; Delete is confirmed too. */
    private Activity longPress(Activity screen, int list, int i, int button) {
        ListView l = screen.findViewById(list);
        // The long-press listener is called directly; the Edit/Delete dialog it opens is then the
        // latest dialog, and the chosen button is tapped on it.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(i), i, i);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Activity next = device.settle();
        // Any button other than the positive one finishes here; the positive one brings up a
        // confirmation.
        if (button != DialogInterface.BUTTON_POSITIVE)
            return next;
        // That confirmation's button carries the id R.id.logout, so it is found by that id.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        return device.settle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks an entry of a dropdown as the user does. */
    private static void choose(Activity screen, int id, String text) {
        AutoCompleteTextView view = screen.findViewById(id);
        view.setText(text);
        // No view is passed and the position is 0, leaving the listener to act on the text just
        // set; chooseRow covers lists where the row matters.
        view.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Taps a row of a dropdown opened in full, as the user does: the row's text is put in, then the pick. */
    private static void chooseRow(Activity screen, int id, int row) {
        AutoCompleteTextView view = screen.findViewById(id);
        // Passing false stops the dropdown from refiltering on the new text, so row still indexes
        // the adapter list the listener reads.
        view.setText(view.getAdapter().getItem(row).toString(), false);
        view.getOnItemClickListener().onItemClick(null, null, row, row);
    }

    /** An intent the app sent outside itself (browser, file picker). */
    private static Intent outside(Activity screen) {
        // Taking the start off the app-wide list first keeps it out of later checks; the same
        // start is then read from the activity's for-result list, which receiveResult can answer.
        shadowOf(screen.getApplication()).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private String server(String endpoint, String key, String value) {
        // Posts one key and value straight to the endpoint and returns the raw reply, so a test
        // can check what the server holds without a screen.
        return new InternetService(context).sendDataUsingPost(endpoint, new String[] {key}, new String[] {value});
    }

    private List<String> absentOn(String date) {
        List<String> ids = new ArrayList<>();
        // T01 is the teacher whose class is checked; the equality checks that use this list
        // compare ids in the order the server returns them.
        for (StudentModel s : new InternetService(context).loadPrevAttendance(date, "T01"))
            ids.add(s.getId());
        return ids;
    }

    /** Clears the stored login as the app's logout does, for the next user to sign in. */
    private void switchUser() {
        new LoginService(context).logout();
    }

    // ------------------------------------------------------------------------------ jobs

    @Test
    public void teacherTakesTodaysAttendanceAndEditsAPastDay() {
        Activity screen = open("T01", "meera123", R.id.lytAttendance);
        assertTrue(shown(screen).contains("Take attendance"));
        screen = click(screen, R.id.txtTakeAttendance);
        // Tapping rows 0 and 1 marks both students absent; tapping row 1 again opens a question
        // about removing that mark.
        tapRow(screen, R.id.listStudents, 0);
        tapRow(screen, R.id.listStudents, 1);
        Activity ask = tapRow(screen, R.id.listStudents, 1);
        assertEquals("Are you sure to remove Rahul Das from absent list?", shown(ask).get(0));
        // Yes removes the second student's mark, so sending with lytAbsent posts only S1001 for
        // today.
        screen = click(ask, R.id.btnYes);
        screen = click(screen, R.id.lytAbsent);

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(screen).containsAll(List.of("Update attendance", "Asha Kumar")));
        assertFalse(shown(screen).contains("Rahul Das"));
        assertEquals(List.of("S1001"), absentOn(Util.getDateYYYYmmdd()));

        screen.findViewById(R.id.txtDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        picker.updateDate(2026, Calendar.DECEMBER, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen = device.settle();
        // Both students show as absent for that past day before any change is made.
        assertTrue(shown(screen).containsAll(List.of("1  DEC  2026", "Asha Kumar", "Rahul Das", "Update attendance")));

        screen = click(screen, R.id.txtTakeAttendance);
        // Row 0 is already marked, so the tap asks to remove it and Yes does; the list sent for
        // that day is then S1002 alone.
        screen = click(tapRow(screen, R.id.listStudents, 0), R.id.btnYes);
        screen = click(screen, R.id.lytAbsent);
        assertEquals(List.of("S1002"), absentOn("2026-12-01"));
        assertTrue(shown(screen).contains("Rahul Das"));
        assertFalse(shown(screen).contains("Asha Kumar"));
        // Sending keeps the user on the attendance screen.
        assertTrue(screen instanceof Attendance);
    }

    @Test
    public void parentSeesTheMonthsAbsencesAndHolidays() {
        Activity screen = open("S1001", "asha1001", R.id.lytAttendance);
        Calendar now = Calendar.getInstance();
        // Counts months from now to December 2026, negative once that month has passed. In March
        // 2025 (MONTH 2) it is 12 + 11 - 2 = 21 taps on next; in February 2027 it is -12 + 11 - 1
        // = -2 taps on previous.
        int months = (2026 - now.get(Calendar.YEAR)) * 12 + Calendar.DECEMBER - now.get(Calendar.MONTH);
        for (; months < 0; months++)
            screen = click(screen, R.id.previous);
        for (; months > 0; months--)
            screen = click(screen, R.id.next);
        // December 2026: absent on the 1st and 2nd, Christmas
        assertEquals(List.of("December 2026", "2", "1", "2026-12-25", "Christmas"), summary(screen));
        assertEquals(List.of("November 2026", "1", "1", "2026-11-09", "Diwali"), summary(click(screen, R.id.previous)));
        // Previous and next update this same activity, so screen stays valid and the return value
        // of this tap is not needed.
        click(screen, R.id.next);
        assertEquals(List.of("January 2027", "0", "2", "2027-01-01", "New Year", "2027-01-26", "Republic Day"),
                summary(click(screen, R.id.next)));
    }

    /** The month title, the absence and holiday counts and the month's holidays. */
    private static List<String> summary(Activity screen) {
        // The holiday rows' texts come first; the title and the two counts are then put in front
        // at 0, 1 and 2.
        List<String> texts = new ArrayList<>(AppStart.shownTexts(screen.findViewById(R.id.holidaysList)));
        texts.add(0, ((TextView) screen.findViewById(R.id.title)).getText().toString());
        texts.add(1, ((TextView) screen.findViewById(R.id.txtAbsentCount)).getText().toString());
        texts.add(2, ((TextView) screen.findViewById(R.id.numHolidays)).getText().toString());
        return texts;
    }

    @Test
    public void holidaysFromTheDrawer() {
        Activity screen = open("S1002", "rahul1002", R.id.holidays);
        assertTrue(screen instanceof ListHolidays);
        assertTrue(shown(screen).containsAll(List.of("2026-08-15", "Independence Day", "2027-01-26", "Republic Day")));
        // Six holidays with a date and a name each, plus two other texts on the screen.
        assertEquals(2 + 6 * 2, shown(screen).size());
    }

    @Test
    public void teacherWritesEditsAndDeletesADiaryEntry() {
        Activity list = open("T01", "meera123", R.id.lytDiary);
        Activity form = click(list, R.id.lytPlus);
        // Row 1 of the full student dropdown is S1002, as the server checks below confirm.
        chooseRow(form, R.id.autoName, 1);
        type(form, R.id.edtTitle, "Sports shoes");
        type(form, R.id.edtBody, "Wear sports shoes on Friday.");
        list = click(form, R.id.btn_selct_to_send);
        assertTrue(shown(list).containsAll(List.of("Sports shoes", Util.getDateYYYYmmdd())));
        // The entry reaches only the chosen student's diary on the server.
        assertTrue(server("list_diary.php", "sid", "S1002").contains("Sports shoes"));
        assertFalse(server("list_diary.php", "sid", "S1001").contains("Sports shoes"));

        // The neutral button is Edit; the form that opens is filled from the entry.
        form = longPress(list, R.id.lstDiary, 0, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shown(form).containsAll(List.of("Rahul Das", "Sports shoes")));
        type(form, R.id.edtTitle, "Sports shoes and cap");
        list = click(form, R.id.btn_selct_to_send);
        assertTrue(shown(list).contains("Sports shoes and cap"));

        list = longPress(list, R.id.lstDiary, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown(list).contains("Sports shoes and cap"));
        // After Delete, the teacher's own diary list on the server no longer holds the entry.
        assertFalse(server("list_diary.php", "code", "T01").contains("Sports shoes"));
    }

    @Test
    public void teacherPublishesAnAssignmentWithAFileEditsAndDeletesIt() throws IOException {
        Activity list = open("T01", "meera123", R.id.lytAssignment);
        Activity form = click(list, R.id.lytAdd);
        choose(form, R.id.autoClass, "5");
        choose(form, R.id.autoDivision, "A");
        // Choosing class and division fills in the subject the teacher has there.
        assertEquals("Maths", ((TextView) form.findViewById(R.id.txtSubject)).getText().toString());
        type(form, R.id.edtTitle, "Poem");
        type(form, R.id.edtbody, "Learn the poem by heart.");
        // The date field reacts to a touch down rather than a click, so a raw event is needed to
        // open its picker.
        form.findViewById(R.id.edtDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.DECEMBER, 28);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
        // A small text file in the app cache is what the picker result below points to.
        File file = new File(context.getCacheDir(), "poem.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("The rain".getBytes());
        }
        form.findViewById(R.id.chooseImage).performClick();
        // The file picker is answered with the file's URI, as a real picker would answer.
        shadowOf(form).receiveResult(outside(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(shown(form).contains("poem.txt"));
        list = click(form, R.id.btnPublish);

        assertEquals("Successfully uploaded!!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(list).containsAll(List.of("Maths", "5 A", "2026-12-28", "Poem")));
        ListView rows = list.findViewById(R.id.lstAssignment);
        // The attachment icon on the new top row opens the file outside the app.
        rows.getChildAt(0).findViewById(R.id.assgnImg).performClick();
        Uri attachment = outside(list).getData();
        assertTrue(attachment.toString().startsWith(InternetService.BASE_SERVICE_URL + "uploads/assignments/"));
        // Downloading that URL gives back the written bytes, so the upload reached the server
        // intact.
        assertArrayEquals("The rain".getBytes(), Util.getBlobFromUrl(attachment.toString()));

        form = longPress(list, R.id.lstAssignment, 0, DialogInterface.BUTTON_NEUTRAL);
        // The edit form comes back filled with class, division, subject, title and date.
        assertTrue(shown(form).containsAll(List.of("5", "A", "Maths", "Poem", "2026-12-28")));
        type(form, R.id.edtTitle, "Poem: The Rain");
        list = click(form, R.id.btnPublish);
        assertTrue(shown(list).contains("Poem: The Rain"));

        list = longPress(list, R.id.lstAssignment, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown(list).contains("Poem: The Rain"));
        assertFalse(server("list_assignment.php", "code", "T01").contains("Poem"));
    }

    @Test
    public void diaryAddsTheSecondOfTwoStudentsWithTheSameName() {
        Activity list = open("T01", "meera123", R.id.lytDiary);
        StudentModel twin = new StudentService(context).getStudentByAdmissionNum("S1002");
        // A copy of S1002 under a new id puts two students with the same name in the local store.
        twin.setId("S1005");
        twin.setReg_no("S1005");
        new StudentService(context).insert(twin);
        Activity form = click(list, R.id.lytPlus);
        chooseRow(form, R.id.autoName, 1);
        // Row 1 and then the last dropdown row are picked; two listed students show the second
        // same-named one is added rather than treated as already chosen.
        chooseRow(form, R.id.autoName, ((AutoCompleteTextView) form.findViewById(R.id.autoName)).getAdapter().getCount() - 1);
        assertEquals(2, ((ListView) form.findViewById(R.id.listStudents)).getCount());
    }

    /** Saved without a file, a new assignment closes the form back to the list, so it is not published twice. */
    @Test
    public void assignmentWithoutAFileReturnsToTheList() {
        Activity form = click(open("T01", "meera123", R.id.lytAssignment), R.id.lytAdd);
        choose(form, R.id.autoClass, "5");
        choose(form, R.id.autoDivision, "A");
        type(form, R.id.edtTitle, "Map work");
        type(form, R.id.edtbody, "Mark the rivers.");
        // The date is typed in rather than picked, and no file is attached.
        type(form, R.id.edtDate, "2026-12-30");
        Activity list = click(form, R.id.btnPublish);
        assertTrue(list instanceof ListAssignment);
        assertTrue(shown(list).contains("Map work"));
    }

    @Test
    public void teacherAddsEditsAndDeletesANote() {
        Activity list = open("T01", "meera123", R.id.lytNotes);
        // The list shows titles in capitals; FRACTIONS is there before anything is added.
        assertTrue(shown(list).contains("FRACTIONS"));
        Activity form = click(list, R.id.lytAdd);
        choose(form, R.id.autoClass, "5");
        choose(form, R.id.autoDivision, "A");
        type(form, R.id.edtTitle, "Decimals");
        type(form, R.id.edtBody, "Practise adding decimals.");
        list = click(form, R.id.btnSave);
        assertTrue(shown(list).containsAll(List.of("FRACTIONS", "DECIMALS")));

        // The new note is the second row.
        form = longPress(list, R.id.lstNote, 1, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shown(form).containsAll(List.of("5", "A", "Maths", "Decimals")));
        type(form, R.id.edtTitle, "Decimals again");
        list = click(form, R.id.btnSave);
        assertTrue(shown(list).contains("DECIMALS AGAIN"));

        list = longPress(list, R.id.lstNote, 1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown(list).contains("DECIMALS AGAIN"));
        assertFalse(server("list_teacher.php", "code", "T01").contains("Decimals"));
    }

    /** A class picked anew drops the subject of the division it clears; none of the old division is saved. */
    @Test
    public void noteKeepsNoSubjectOfTheDivisionANewClassClears() throws JSONException {
        Activity form = click(open("T01", "meera123", R.id.lytNotes), R.id.lytAdd);
        choose(form, R.id.autoClass, "6");
        choose(form, R.id.autoDivision, "A");
        choose(form, R.id.autoClass, "5");
        // The subject stays empty even though class 6, division A had filled one in.
        assertEquals("", ((TextView) form.findViewById(R.id.txtSubject)).getText().toString());
        type(form, R.id.edtTitle, "Maps");
        type(form, R.id.edtBody, "Bring an atlas.");
        click(form, R.id.btnSave);
        JSONArray notes = new JSONArray(server("list_teacher.php", "code", "T01"));
        // The newest note comes last in the server's list; its subject_id is "0", not the subject
        // of class 6 A.
        assertEquals("0", notes.getJSONObject(notes.length() - 1).getString("subject_id"));
    }

    @Test
    public void classAndExamTimetablesOfEachRole() {
        Activity screen = open("S1001", "asha1001", R.id.lytTimeTable);
        // A student's class timetable has five rows, and row 4 opens Monday's periods.
        assertEquals(5, ((ListView) screen.findViewById(R.id.lstClassTT)).getCount());
        screen = tapRow(screen, R.id.lstClassTT, 4);
        assertTrue(shown(screen).containsAll(List.of("Monday", "Maths", "Science", "Art", "English", "Games", "Library")));
        screen = click(screen, R.id.txtExam);
        ExpandableListView exams = screen.findViewById(R.id.lstTimetable);
        // Each exam is a group; expanding the first shows its dates, subjects and times, while the
        // second's title stays visible as a group.
        assertEquals(2, exams.getExpandableListAdapter().getGroupCount());
        exams.expandGroup(0);
        screen = device.settle();
        assertTrue(shown(screen).containsAll(List.of("Term 2 Examination", "2027-02-15", "Maths", "09:30 - 11:30",
                "2027-02-19", "Science", "Unit Test 3")));

        switchUser();
        screen = open("T01", "meera123", R.id.lytTimeTable);
        screen = tapRow(screen, R.id.lstClassTT, 4);
        // A teacher's periods join class and division to the subject, one for each class taught.
        assertTrue(shown(screen).containsAll(List.of("Monday", "5A Maths", "6A English", "5B Maths")));

        switchUser();
        screen = open("A01", "admin123", R.id.lytTT);
        assertTrue(shown(screen).containsAll(List.of("John Mathew", "Meera Nair")));
        // The admin opens timetables from a different tile, sees the teachers listed, and gets no
        // exam tab.
        assertEquals(View.GONE, screen.findViewById(R.id.txtExam).getVisibility());
    }

    @Test
    public void profilesAndTheProgressReport() {
        Activity screen = open("T01", "meera123", R.id.lytProfile);
        assertTrue(shown(screen).containsAll(List.of("Asha Kumar", ":S1001")));
        // The teacher's profile starts on the first student and moves to another through the
        // student dropdown.
        choose(screen, R.id.autoSTudent, "Rahul Das");
        assertTrue(shown(screen).containsAll(List.of(":S1002", ":Amit Das", ":Route 1 - Station")));

        switchUser();
        device = signIn("S1001", "asha1001");
        Activity dash = device.settle();
        screen = click(dash, R.id.lytProfile);
        // A parent's profile hides its top block and shows only the parent's own child.
        assertEquals(View.GONE, screen.findViewById(R.id.lytTopHide).getVisibility());
        assertTrue(shown(screen).containsAll(List.of("Asha Kumar", ":S1001", ":2015-04-12", ":Mala Kumar")));
        // the 8 px photo from the server, in place of the placeholder
        assertEquals(8, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgProfile)).getBackground())
                .getBitmap().getWidth());
        // Back returns to the dashboard, which dash still refers to for the next tap.
        screen.onBackPressed();
        device.settle();

        screen = click(dash, R.id.lytProgress);
        ViewGroup terms = screen.findViewById(R.id.lytImage);
        // Each child of lytImage opens one term's report; the first term's report has two pages.
        terms.getChildAt(0).performClick();
        Activity report = device.settle();
        ViewFlipper pages = report.findViewById(R.id.imgProgress);
        assertEquals(2, pages.getChildCount());
        // A move of 200 px to the left advances to the next page.
        swipe(pages, 300, 100);
        assertEquals(1, pages.getDisplayedChild());
        // A move of 2 px counts as a tap and opens the displayed page enlarged.
        swipe(pages, 300, 302);
        Activity zoom = device.settle();
        assertTrue(zoom.getIntent().getStringExtra("img").endsWith("uploads/progress/report_t2.png"));
        // The enlarged page is a TouchImageView, the first child of lytPopUp.
        assertTrue(((ViewGroup) zoom.findViewById(R.id.lytPopUp)).getChildAt(0) instanceof TouchImageView);
        zoom.onBackPressed();
        device.settle().onBackPressed();
        terms.getChildAt(1).performClick();
        // The second term's report has a single page.
        assertEquals(1, ((ViewFlipper) device.settle().findViewById(R.id.imgProgress)).getChildCount());
    }

    private static void swipe(View view, float fromX, float toX) {
        // Sends only a down and an up, at the same instant and height and with no move between
        // them, so the horizontal distance alone tells a swipe from a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    // ------------------------------------------------------------------------------ rules

    /** Marks stay only for the day being sent: no mark twice, none abandoned, none from another day. */
    @Test
    public void theAbsentListSentHoldsTodaysMarksOnce() {
        Activity screen = open("T01", "meera123", R.id.lytAttendance);
        screen = click(screen, R.id.txtTakeAttendance);
        tapRow(screen, R.id.listStudents, 1);
        // Leaving with an unsent mark asks first; Yes drops the mark, so the screen goes back to
        // Take attendance.
        screen.onBackPressed();
        screen = click(device.settle(), R.id.btnYes);
        assertTrue(shown(screen).contains("Take attendance"));

        screen = click(screen, R.id.txtTakeAttendance);
        tapRow(screen, R.id.listStudents, 0);
        screen = click(screen, R.id.lytAbsent);
        assertEquals(List.of("S1001"), absentOn(Util.getDateYYYYmmdd()));

        screen = click(screen, R.id.txtTakeAttendance);
        tapRow(screen, R.id.listStudents, 1);
        // S1001 was already sent as absent and S1002 is now marked, so neither is present, and
        // S1001 is counted once.
        assertEquals("0", ((TextView) screen.findViewById(R.id.txtPresentCount)).getText().toString());
        screen = click(screen, R.id.lytAbsent);
        // Each absent student is sent once for today.
        assertEquals(List.of("S1001", "S1002"), absentOn(Util.getDateYYYYmmdd()));

        // the next day: yesterday's sent marks are not today's
        for (StudentModel s : new StudentService(context).getMyStudent()) {
            // Moves every stored mark to a past day, as if the day had turned.
            s.setDate("1  JAN  2000");
            new StudentService(context).updateAbsent(s);
        }
        screen.onBackPressed();
        // Opened twice in a row, the screen still offers to take today's attendance, so the old
        // marks are never read as today's.
        for (int open = 0; open < 2; open++) {
            screen = click(device.settle(), R.id.lytAttendance);
            assertTrue(shown(screen).contains("Take attendance"));
            screen.onBackPressed();
        }
    }

    /** A photo that arrives after the teacher picked another student is kept for the student it shows. */
    @Test
    public void aPhotoStillLoadingIsKeptForItsOwnStudent() {
        device = signIn("T01", "meera123");
        List<Runnable> loads = new ArrayList<>();
        // Async tasks are queued here instead of run, so the first student's photo is still
        // loading when the second student is chosen.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Activity screen = click(device.settle(), R.id.lytProfile);   // Asha Kumar's photo is loading
        choose(screen, R.id.autoSTudent, "Rahul Das");
        // Runs a copy of the queue, so the loop is not affected if a load queues another task.
        new ArrayList<>(loads).forEach(Runnable::run);
        device.settle();
        // Each photo is stored under the student it was loaded for.
        assertNotNull(new StudentService(context).getImageById("S1001"));
        assertNotNull(new StudentService(context).getImageById("S1002"));
    }

    /** A day the class teacher sends as absent counts in the parent's month. */
    @Test
    public void theMonthsCountHoldsTheDaySent() {
        Activity screen = open("S1001", "asha1001", R.id.lytAttendance);
        // Item 1 of the summary is the month's absence count.
        int before = Integer.parseInt(summary(screen).get(1));
        switchUser();
        screen = open("T01", "meera123", R.id.lytAttendance);
        // Row 0 is S1001, the parent's child, marked and sent as absent today.
        tapRow(click(screen, R.id.txtTakeAttendance), R.id.listStudents, 0);
        click(screen, R.id.lytAbsent);

        switchUser();
        screen = open("S1001", "asha1001", R.id.lytAttendance);
        // The day sent shows as one more absence in the current month.
        assertEquals(before + 1, Integer.parseInt(summary(screen).get(1)));
    }

    /** Parents read what is meant for them and cannot write: no add button, no edit or delete. */
    @Test
    public void onlyTeachersWriteDiaryAssignmentsAndNotes() {
        device = signIn("S1002", "rahul1002");
        Activity dash = device.settle();
        // The notes tile is hidden for a parent.
        assertEquals(View.GONE, dash.findViewById(R.id.lytNotes).getVisibility());
        Activity diary = click(dash, R.id.lytDiary);
        assertEquals(View.GONE, diary.findViewById(R.id.lytPlus).getVisibility());
        // Without a long-press listener there is no Edit/Delete dialog.
        assertNull(((ListView) diary.findViewById(R.id.lstDiary)).getOnItemLongClickListener());
        assertTrue(shown(diary).contains("Art material"));
        // Only entries meant for this student are listed.
        assertFalse(shown(diary).contains("Homework pending"));
        diary.onBackPressed();
        Activity assignments = click(device.settle(), R.id.lytAssignment);
        assertEquals(View.GONE, assignments.findViewById(R.id.lytAdd).getVisibility());
        assertNull(((ListView) assignments.findViewById(R.id.lstAssignment)).getOnItemLongClickListener());
        assertTrue(shown(assignments).contains("Fractions worksheet"));
        assertFalse(shown(assignments).contains("Essay: My school"));
    }
}
