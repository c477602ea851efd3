/*
 * Runs the messaging features end to end: principal messages, special messages, chat, pushes,
 * notifications and AutoSync. Tests sign in through PortalTestBase and move through screens with
 * static helpers that take the AppStart device explicitly. Results are checked in three places:
 * texts on screen, the portal's tables read by reflection through server and last, and local
 * SQLite through the app's service classes or raw queries. Pushes are delivered by calling
 * onMessageReceived on a freshly created MagnetFirebaseMessagingService. Network changes use
 * setNetwork, plus a CONNECTIVITY_ACTION broadcast where AutoSync must react.
 */
package com.bellatix.safaschoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dbConnection.DBConnection;
import host.AppStart;
import model.TransactionModel;
import ralnoza.InternetService;
import ralnoza.PortalTestBase;
import service.AdminMsgService;
import service.ChatService;
import service.DiaryService;
import service.NotificationService;
import service.TransactionService;

/** Principal and special messages, chat, pushes and auto sync, run as their users run them. */
public class MessagesTest extends PortalTestBase {

    /**
     * An admin message to teachers is added, edited and deleted; each change is checked in
     * principal_msgs and on the list.
     */
    @Test
    public void adminWritesEditsAndDeletesAMessageToTeachers() {
        AppStart device = signIn("A01", "admin123");
        Activity list = tap(device, device.settle(), R.id.lytMsgTeachers);
        Activity compose = tap(device, list, R.id.lytPlus);
        AutoCompleteTextView teacher = compose.findViewById(R.id.autoName);
        teacher.setText("John Mathew");
        // Calling the autocomplete's item listener at position 0 selects the first suggestion as a
        // tap would. The send check below expects that to store teacher T02.
        teacher.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(compose, R.id.edtTitle, "PTA");
        type(compose, R.id.edtBody, "PTA meeting on Monday at ten.");
        assertSame(list, tap(device, compose, R.id.sendBtn));
        JSONObject sent = last("principal_msgs");
        // teach_id keeps a trailing comma after each code ("T02,"), and a message to teachers has
        // type 0.
        assertEquals("PTA|T02,|0", sent.optString("title") + "|" + sent.optString("teach_id") + "|" + sent.optInt("type"));
        assertTrue(shown(list).contains("To Teachers: John Mathew"));

        // BUTTON_NEUTRAL of the long-press dialog opens the compose screen already filled, with
        // the recipient kept, as the teach_id check after saving shows.
        compose = menu(device, list, DialogInterface.BUTTON_NEUTRAL);   // Edit
        assertTrue(shown(compose).contains("John Mathew"));
        type(compose, R.id.edtTitle, "PTA moved");
        assertSame(list, tap(device, compose, R.id.sendBtn));
        assertEquals("PTA moved|T02,", last("principal_msgs").optString("title") + "|" + last("principal_msgs").optString("teach_id"));

        menu(device, list, DialogInterface.BUTTON_POSITIVE);            // Delete, then confirm
        // The confirmation's view with id logout is the confirm action; the list must stay the
        // current screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        assertSame(list, device.settle());
        // Exactly one type 0 row remains, so the deleted message is gone and the other is kept.
        assertEquals(1, server("principal_msgs").stream().filter(m -> m.optInt("type") == 0).count());
        assertFalse(shown(list).contains("PTA"));
    }

    /** A student message goes to the ticked classes and students; each row shows its own recipients. */
    @Test
    public void messageToStudentsReachesTheChosenClassesAndStudents() {
        AppStart device = signIn("A01", "admin123");
        Activity list = tap(device, device.settle(), R.id.lytMsgStudents);
        Activity compose = tap(device, list, R.id.lytPlus);
        // Clicking a class row ticks it; the expand button on row 2 instead lists that class's
        // students in studList.
        row(compose, R.id.classList, 1).performClick();                            // 5 B
        row(compose, R.id.classList, 2).findViewById(R.id.expandButton).performClick();  // 6 A
        device.settle();
        row(compose, R.id.studList, 0).performClick();                              // Fathima Ali
        type(compose, R.id.edtTitle, "Sports day");
        type(compose, R.id.edtBody, "Sports day is on Saturday.");
        assertSame(list, tap(device, compose, R.id.sendBtn));
        // One class and one student are stored, in the class and teach_id fields, with type 1 for
        // a student message.
        assertEquals("2|S1004|1", last("principal_msgs").optString("class") + "|"
                + last("principal_msgs").optString("teach_id") + "|" + last("principal_msgs").optInt("type"));
        ListView rows = list.findViewById(R.id.msgList);
        // The new message is row 0 and lists both recipient kinds on separate lines; the other two
        // rows carry one kind each.
        String[] lines = {"To Classes: 2\nTo Students: S1004", "To Students: S1004", "To Classes: 1"};
        for (int i = 0; i < lines.length; i++)
            assertEquals(lines[i], ((TextView) rows.getChildAt(i).findViewById(R.id.teacherList)).getText().toString());
    }

    /** A parent reads the principal messages to the child's class and the special messages to students. */
    @Test
    public void parentReadsTheMessagesMeantForStudents() {
        AppStart device = signIn("S1001", "asha1001");
        Activity principal = tap(device, device.settle(), R.id.lytAdmMsg);
        // Only the child's class message shows; the other principal messages, including the one
        // meant for teachers, are hidden.
        assertTrue(shown(principal).contains("Well done 5A"));
        assertFalse(shown(principal).contains("Library books") || shown(principal).contains("Staff meeting"));
        principal.onBackPressed();
        Activity special = tap(device, device.settle(), R.id.lytSpecial);
        assertTrue(shown(special).contains("Bus timing") && shown(special).contains("School closed"));
        assertFalse(shown(special).contains("Duty roster"));
        assertEquals(View.GONE, special.findViewById(R.id.lytPlus).getVisibility());
    }

    @Test
    public void permittedTeacherPublishesASpecialMessageByText() {
        AppStart device = signIn("T01", "meera123");
        // The diary push arrives before the special list opens, so its unread count can be checked
        // afterwards.
        push("type", "D", "Title", "Homework", "msg", "Read chapter 3", "id", "1", "clz", "5", "div", "A");
        Activity list = tap(device, device.settle(), R.id.lytSpecial);
        assertEquals(1, new DiaryService(context).getUnreadCount());   // showing special message 1 leaves diary 1 unread
        Activity publish = tap(device, list, R.id.lytPlus);
        type(publish, R.id.edtTitle, "Maths olympiad");
        type(publish, R.id.edtMessage, "Names for the olympiad by Friday.");
        // The two toggles chosen here are what the sent row must reflect below: sms 1 and type 2,
        // with the teacher's code.
        publish.findViewById(R.id.lytText).performClick();
        publish.findViewById(R.id.lytTeachers).performClick();
        assertSame(list, tap(device, publish, R.id.btnPublish));
        JSONObject sent = last("special_msgs");
        assertEquals("Maths olympiad|2|1|T01", sent.optString("title") + "|" + sent.optInt("type") + "|"
                + sent.optInt("sms") + "|" + sent.optString("code"));
    }

    /** A teacher without the permission gets no plus button, and the server refuses the publish. */
    @Test
    public void teacherWithoutPermissionCannotPublish() {
        AppStart device = signIn("T02", "john123");
        Activity principal = tap(device, device.settle(), R.id.lytAdmMsg);
        assertTrue(shown(principal).contains("Staff meeting"));
        principal.onBackPressed();
        Activity list = tap(device, device.settle(), R.id.lytSpecial);
        assertEquals(View.GONE, list.findViewById(R.id.lytPlus).getVisibility());
        // SpecialPermission is launched directly because its plus button is hidden. The refusal
        // then comes from the portal: the screen stays, a toast shows, and special_msgs keeps
        // three rows.
        Activity publish = device.launch(new Intent(list, SpecialPermission.class));
        type(publish, R.id.edtTitle, "Trip");
        type(publish, R.id.edtMessage, "Trip on Friday.");
        assertSame(publish, tap(device, publish, R.id.btnPublish));
        assertEquals("Unable to add message!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server("special_msgs").size());
    }

    @Test
    public void teacherChatsWithAStudentOfAClassAndDeletesTheChat() {
        AppStart device = signIn("T01", "meera123");
        // The chat list, its add button, then class 0 and its first contact open the conversation.
        Activity chat = tap(device, tap(device, device.settle(), R.id.lytChat), R.id.lytAdd);
        Activity contacts = pick(device, chat.findViewById(R.id.listClass), 0);    // 5 A
        Activity conversation = pick(device, contacts.findViewById(R.id.lstContact), 0);   // Asha Kumar
        type(conversation, R.id.edtMsg, "Please sign the report card.");
        tap(device, conversation, R.id.lytSend);
        JSONObject sent = last("chat");
        assertEquals("T01|S1001|Please sign the report card.", sent.optString("scode") + "|"
                + sent.optString("rcode") + "|" + sent.optString("msg"));
        assertEquals(0, new ChatService(context).getDetailsForSend().size());   // marked sent
        conversation.onBackPressed();
        chat = device.settle();
        assertTrue(shown(chat).contains("Asha Kumar") && shown(chat).contains("Please sign the report card."));
        ListView chats = chat.findViewById(R.id.lstChat);
        // A long press on the first chat asks for confirmation; Yes deletes it locally and the
        // list then shows "No chats".
        chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getChildAt(0), 0, 0);
        device.settle().findViewById(R.id.btnYes).performClick();
        assertSame(chat, device.settle());
        assertEquals(0, new ChatService(context).getChatList().size());
        assertTrue(shown(chat).contains("No chats"));
    }

    /** The teacher's reply reaches the parent's device as a push: it shows in the open conversation and on Dashbord. */
    @Test
    public void teachersReplyReachesTheParentsOpenConversation() {
        AppStart device = signIn("S1001", "asha1001");
        Activity dashbord = device.settle();
        Activity contacts = tap(device, tap(device, dashbord, R.id.lytChat), R.id.lytAdd);
        // Typing "mee" filters the contacts so row 0 is the teacher the reply comes from.
        type(contacts, R.id.autoNames, "mee");
        Activity conversation = pick(device, contacts.findViewById(R.id.lstContact), 0);   // Meera Nair
        // Posting as the teacher returns "1"; the reply must then reach this device while the
        // conversation stays the current screen.
        assertEquals("1", new InternetService(context).sendDataUsingPost("chat.php", new String[] {"scode", "rcode", "msg", "dt"},
                new String[] {"T01", "S1001", "Yes, page 12.", "2026-12-18 10:00"}));   // from the teacher's device
        assertSame(conversation, device.settle());
        assertTrue(shown(conversation).contains("Yes, page 12."));
        // The Dashbord activity kept from before still updates its chat count to 1.
        assertEquals("1", ((TextView) dashbord.findViewById(R.id.txtChatCount)).getText().toString());
    }

    /** A chat written offline and a stored fee update go to the server when AutoSync hears the network. */
    @Test
    public void autoSyncResendsUnsentChatsAndStoredFeeUpdates() {
        AppStart device = signIn("S1001", "asha1001");
        Activity contacts = tap(device, tap(device, device.settle(), R.id.lytChat), R.id.lytAdd);
        type(contacts, R.id.autoNames, "mee");
        Activity conversation = pick(device, contacts.findViewById(R.id.lstContact), 0);   // Meera Nair
        // Offline, the send leaves the portal's chat table at two rows and one local chat waiting
        // to be sent.
        setNetwork(false);
        type(conversation, R.id.edtMsg, "Is there homework today?");
        tap(device, conversation, R.id.lytSend);
        assertEquals(2, server("chat").size());
        assertEquals(1, new ChatService(context).getDetailsForSend().size());
        // A stored fee update waits locally until AutoSync sends it.
        new TransactionService(context).insert(new TransactionModel("[3,4]", "ORD-1", "TXN-1", "PAY-1"));

        setNetwork(true);
        // Only the connectivity broadcast starts the sync; turning the network on alone does not
        // deliver anything.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
        assertEquals("S1001|T01|Is there homework today?", last("chat").optString("scode") + "|"
                + last("chat").optString("rcode") + "|" + last("chat").optString("msg"));
        assertEquals(0, new ChatService(context).getDetailsForSend().size());
        // Fee rows at index 2 and 3 receive billno PAY-1 from the stored update, and the stored
        // copy is removed.
        assertEquals("PAY-1|PAY-1", server("fees").get(2).optString("billno") + "|" + server("fees").get(3).optString("billno"));
        assertEquals(0, new TransactionService(context).getCount());
    }

    /** An "NF" push is stored, notified, counted on Dashbord and listed (and read) in the open Notifications. */
    @Test
    public void notificationPushIsShownListedAndRead() {
        AppStart device = signIn("T01", "meera123");
        Activity dashbord = device.settle();
        // A PM push and an NF push arrive; only the NF one counts on Dashbord's Notifications
        // tile.
        push("type", "PM", "Title", "Holiday", "msg", "School shut on Monday", "code", "1", "sub", "0");
        push("type", "NF", "Title", "Uniform", "msg", "New uniform from January");
        device.settle();
        assertTrue(shown(dashbord).contains("Notifications|1"));
        // Notification id 0 carries the NF title, and its content intent opens Notifications.
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("Uniform", shadowOf(posted).getContentTitle());
        assertEquals(Notifications.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        Activity list = tap(device, dashbord, R.id.lytNotification);
        // A push while Notifications is open lists the new item above the older one and marks
        // everything read. The earlier principal message stays unread.
        push("type", "NF", "Title", "Books", "msg", "Books arrive on Monday");
        device.settle();
        assertTrue(shown(list).contains("Books|Books arrive on Monday|Uniform"));
        assertEquals(0, new NotificationService(context).getUnreadCount());
        assertEquals(1, new AdminMsgService(context).getUnreadCount(0));   // the principal message stays unread
    }

    /** Each push type lands in its own table, and every push announces itself with "Magnet". */
    @Test
    public void eachPushTypeReachesItsTable() {
        // A one-element array lets the anonymous receiver change the count it shares with the
        // loop.
        final int[] magnet = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                magnet[0]++;
            }
        }, new IntentFilter("Magnet"));
        // Each case holds the push as key=value pairs joined by "|", a query using SQL "||"
        // concatenation, and the expected value. Cases run in order and build on each other:
        // update and delete pushes act on the ids inserted just before, and the NF unread count
        // grows from 1 to 2.
        String[][] cases = {
                {"type=A|Title=Fractions|msg=Exercise 4|sub=Maths|id=71", "select as_title||ass_read from tbl_assignemnt where ass_tbl_id=71", "Fractions0"},
                {"type=AU|Title=Fractions II|msg=Exercise 5|sub=Maths|id=71", "select as_title from tbl_assignemnt where ass_tbl_id=71", "Fractions II"},
                {"type=D|Title=Homework|msg=Read ch 3|id=81|clz=5|div=A", "select diary_title||diary_msg from tbl_diary where diary_tbl_id=81", "HomeworkRead ch 3"},
                {"type=DU|Title=Homework|msg=Read ch 4|id=81|clz=5|div=A", "select diary_msg from tbl_diary where diary_tbl_id=81", "Read ch 4"},
                {"type=DE|code=81", "select count(*) from tbl_diary", "0"},
                {"type=E|Title=Fair|msg=Science fair|id=91|img=", "select event_type||event_read from tbl_event where event_tbl_id=91", "E0"},
                {"type=C|Title=Asha Kumar|msg=Hello|date=2026-12-18 09:00|code=S1001", "select chat_type||chat_msg||chat_sync from tbl_chat where chat_id='S1001'", "RHello1"},
                {"type=LR|Title=Sick|msg=Fever|id=61|stud=S1001", "select leave_student||leave_status from tbl_leave_request where leave_id=61", "S10010"},
                {"type=LA|id=61|remark=ok", "select leave_status||leave_remark from tbl_leave_request where leave_id=61", "1ok"},
                {"type=LRJ|id=61|remark=no", "select leave_status||leave_remark from tbl_leave_request where leave_id=61", "2no"},
                {"type=PM|Title=Holiday|msg=Shut|code=31|sub=1", "select adm_title||adm_type||adm_read from tbl_adm_msg where adm_id=31", "Holiday10"},
                {"type=PMU|Title=Holiday!|msg=Shut|code=31|sub=1", "select adm_title from tbl_adm_msg where adm_id=31", "Holiday!"},
                {"type=PMD|code=31", "select count(*) from tbl_adm_msg", "0"},
                {"type=SP|Title=Rain|msg=Closed|code=41", "select spc_title from tbl_spc_msg where spc_id=41", "Rain"},
                {"type=NF|Title=Uniform|msg=New uniform", "select count(*) from tbl_notification where notif_read=0", "1"},
                {"type=NF|Title=Books|msg=Books on Monday", "select count(*) from tbl_notification where notif_read=0", "2"},
                {"type=TLR|Title=Trip|msg=Trip|id=51|teacher_id=T02", "select tleave_teacher||tleave_status from tbl_tleave_request where tleave_id=51", "T020"},
                {"type=TLA|id=51|remark=fine", "select tleave_status||tleave_remark from tbl_tleave_request where tleave_id=51", "1fine"},
                {"type=TLRJ|id=51|remark=sorry", "select tleave_status||tleave_remark from tbl_tleave_request where tleave_id=51", "2sorry"},
        };
        SQLiteDatabase db = new DBConnection(context, "Magnet").getReadableDatabase();
        for (String[] c : cases) {
            int before = magnet[0];
            // The -1 limit keeps trailing empty strings, so "img=" still yields key img with ""
            // and the pairs stay aligned.
            push(c[0].split("[|=]", -1));
            // Lets posted work finish before the query reads the table.
            idle();
            try (Cursor row = db.rawQuery(c[1], null)) {
                // c[0] labels each assertion, so a failure names the push that caused it.
                assertTrue(c[0], row.moveToFirst());
                assertEquals(c[0], c[2], row.getString(0));
            }
            // Every push must send at least one local "Magnet" broadcast.
            assertTrue(c[0], magnet[0] > before);
        }
        db.close();
    }

    // ------------------------------------------------------------------------------ helpers

    /** Hands a data message to the app's push service as the Firebase host does. */
    private static void push(String... keyValues) {
        // Arguments are read in key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            data.put(keyValues[i], keyValues[i + 1]);
        // A new service is created for each push, so onCreate runs each time and no state carries
        // over between pushes.
        Robolectric.buildService(MagnetFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Same as a click-then-settle, returning whatever screen is current afterwards.
     */
    private static Activity tap(AppStart device, Activity screen, int id) {
        screen.findViewById(id).performClick();
        return device.settle();
    }

    private static Activity pick(AppStart device, ListView list, int position) {
        // Passes the child view at the given index, with position and id both set to that index;
        // this matches the adapter only while the list is unscrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        return device.settle();
    }

    /** Long-presses the first message and answers the admin's Edit/Delete dialog. */
    private static Activity menu(AppStart device, Activity list, int button) {
        // Calls the long-click listener directly on row 0, then presses the chosen dialog button.
        ListView rows = list.findViewById(R.id.msgList);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return device.settle();
    }

    private static View row(Activity screen, int id, int position) {
        RecyclerView list = screen.findViewById(id);
        // A RecyclerView has no item views until measured and laid out; an exact 1000x1000 size
        // lays out the first rows. A position that does not fit gives null, and itemView then
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String shown(Activity screen) {
        // Joining with "|" lets tests check order, such as "Notifications|1", as substrings.
        return String.join("|", AppStart.shownTexts(screen.getWindow().getDecorView()));
    }

    /** The rows of a table of the portal stand-in. */
    @SuppressWarnings("unchecked")
    private List<JSONObject> server(String table) {
        // Reads the portal's private tables map by reflection. An unknown table name gives null,
        // and a reflection failure becomes an AssertionError.
        try {
            java.lang.reflect.Field tables = portal.getClass().getDeclaredField("tables");
            tables.setAccessible(true);
            return ((Map<String, List<JSONObject>>) tables.get(portal)).get(table);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private JSONObject last(String table) {
        // An empty table makes get(-1) throw.
        List<JSONObject> rows = server(table);
        return rows.get(rows.size() - 1);
    }
}
