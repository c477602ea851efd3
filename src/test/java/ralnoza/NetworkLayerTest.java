/*
 * Calls LoadInBackground and InternetService directly, without screens, to check what each server
 * call returns and stores locally. Each LoadInBackground call reports through a Reply whose text,
 * flag or finished field is read only after idle. logIn follows the Login screen's order: register
 * the push token, and log in only after registration answers "done".
 */
package ralnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import model.EventModel;
import model.NoteModel;
import model.TransactionModel;
import service.DownloadService;
import service.LoginService;
import service.NoteService;
import service.PaidFeeService;
import service.PendingFeeService;
import service.StudentService;
import service.SubjectService;
import service.TeacherService;
import service.TransactionService;

public class NetworkLayerTest extends PortalTestBase {

    /** The Login screen's job: register the push token, then log in; the reply decides the stored role and rows. */
    private Reply logIn(String user, String pwd) {
        // Built with the application context, as code without a screen builds it.
        LoadInBackground lib = new LoadInBackground(context);
        Reply registration = new Reply();
        lib.sendGCMID(registration, user, pwd, "token-" + user);
        idle();
        // Registration must answer "done" before the login is sent.
        assertEquals("done", registration.text);
        Reply login = new Reply();
        lib.login(login, user, pwd, null);
        idle();
        return login;
    }

    @Test
    public void loginStoresTheRoleAndRowsOfEachRole() {
        // A successful login replies with a JSON array of rows.
        assertTrue(logIn("T01", "meera123").text.contains("[{"));
        assertTrue(Util.isTecher(context));
        assertEquals("T01", Util.getUserName(context));
        // A teacher stores their own teacher row plus student and subject rows.
        assertEquals("T01", new TeacherService(context).getDetails().get(0).getId());
        assertTrue(new StudentService(context).getRowCount() > 0);
        assertTrue(new SubjectService(context).getRowCount() > 0);

        // Logging out between roles clears the stored login before the next role signs in.
        new LoginService(context).logout();
        assertTrue(logIn("A01", "admin123").text.contains("[{"));
        assertTrue(Util.isAdmin(context));
        // The admin stores no students, only their own teacher row.
        assertEquals(0, new StudentService(context).getRowCount());
        assertEquals("A01", new TeacherService(context).getDetails().get(0).getId());

        new LoginService(context).logout();
        assertTrue(logIn("S1001", "asha1001").text.contains("[{"));
        assertTrue(Util.isStudent(context));
        // A student stores their own student row plus teacher rows.
        assertEquals("S1001", new StudentService(context).getAllStudent().get(0).getId());
        assertTrue(new TeacherService(context).getRowCount() > 0);
    }

    @Test
    public void wrongPasswordIsInvalidAndStoresNoLogin() {
        // A wrong password is answered with "invalid" and stores no login.
        assertEquals("invalid", logIn("T01", "wrong").text);
        assertEquals(0, new LoginService(context).getRowCount());
    }

    @Test
    public void failedRegistrationStopsTheLogin() {
        // With the server stopped, registration still finishes, but with a null text, and that
        // null is what keeps logIn's login step from running.
        portal.stop();
        Reply registration = new Reply();
        new LoadInBackground(context).sendGCMID(registration, "T01", "meera123", "token-T01");
        idle();
        assertTrue(registration.finished);
        assertNull(registration.text);
    }

    @Test
    public void listLoadFillsItsTableAndAFailedConnectionKeepsIt() {
        Reply first = new Reply();
        new LoadInBackground(context).loadDownloads(first);
        idle();
        // The first load fills the downloads table, and its size is kept for the comparison below.
        int stored = new DownloadService(context).getDetails().size();
        assertTrue(first.text.contains("[{"));
        assertTrue(stored > 0);

        portal.stop();
        Reply second = new Reply();
        new LoadInBackground(context).loadDownloads(second);
        idle();
        // With the server stopped, the reply is CONN_ERR and the stored rows stay as they were.
        assertEquals(InternetService.CONN_ERR, second.text);
        assertEquals(stored, new DownloadService(context).getDetails().size());
    }

    @Test
    public void feeLoadsKeepTheNotes() {
        logIn("S1001", "asha1001");
        // A note inserted before the fee loads must survive them.
        NoteModel note = new NoteModel();
        note.setTitle("kept");
        new NoteService(context).insert(note);
        InternetService is = new InternetService(context);

        // These InternetService loads run directly and return true on success.
        assertTrue(is.loadPaidFees("S1001"));
        assertTrue(is.loadPendingFees("S1001", "2030-01-01"));

        assertTrue(new PaidFeeService(context).getCount() > 0);
        assertEquals(1, new NoteService(context).getDetails().size());
    }

    @Test
    public void storedFeeUpdateIsResubmittedWithoutAScreen() {
        logIn("S1001", "asha1001");
        InternetService is = new InternetService(context);
        is.loadPendingFees("S1001", "2030-01-01");
        int pending = new PendingFeeService(context).getCount();
        int slno = new PendingFeeService(context).getAllPendingFees().get(0).getId();
        // The transaction names the pending fee's id in brackets, so id 7 would give "[7]",
        // followed by the order, transaction and payment ids.
        new TransactionService(context).insert(new TransactionModel("[" + slno + "]", "order-1", "trans-1", "pay-1"));

        // as AutoSync does: every stored transaction through a Context-built LoadInBackground
        Reply reply = new Reply();
        new LoadInBackground(context).payPendingFees(reply, new TransactionService(context).getAllTransactions().get(0));
        idle();

        // flag set to true means the server accepted the payment, after which the stored
        // transaction is removed.
        assertTrue(reply.flag);
        assertEquals(0, new TransactionService(context).getCount());
        // the next load replaces the pending table, so the paid fee leaves it
        assertTrue(is.loadPendingFees("S1001", "2030-01-01"));
        assertEquals(pending - 1, new PendingFeeService(context).getCount());
    }

    @Test
    public void writesReturnOneOrTheNewId() {
        logIn("T01", "meera123");
        NoteModel note = new NoteModel();
        note.setTitle("Decimals");
        note.setBody("Practise decimals");
        note.setDate(Util.getDateYYYYmmdd());
        note.setCls("5");
        note.setDivision("A");
        note.setSubject("Maths");
        note.setTeacher(Util.getUserName(context));
        // the writing screens build LoadInBackground with themselves
        LoadInBackground lib = new LoadInBackground(Robolectric.buildActivity(Activity.class).setup().get());
        Reply sent = new Reply();
        lib.sendNote(note, false, sent);
        idle();
        // A note write answers "1".
        assertEquals("1", sent.text);

        Reply added = new Reply();
        lib.addEvent(new EventModel("Sports day", "On the main ground", "N"), added, Util.getUserName(context));
        idle();
        // Adding an event answers the new id, which must parse as a positive number.
        assertTrue(Integer.parseInt(added.text) > 0);
    }
}
