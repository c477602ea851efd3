/*
 * Drives the school-information and media screens as a signed-in user would, opening each from
 * Dashbord's drawer, tapping views and then reading shown texts, drawn pixel colours and started
 * intents. Every tap goes through AppStart.settle, and the activity it returns tells the test
 * which screen is now in front. pick answers a screen's picker with a file written to a temporary
 * folder, and server queries the portal's endpoints directly to confirm what a screen wrote.
 * Colours are checked by drawing a view into a bitmap and reading its centre, which needs native
 * graphics mode.
 */
package com.bellatix.safaschoolapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppStart;
import model.GalleryModel;
import model.ManagementModel;
import ralnoza.InternetService;
import ralnoza.PortalTestBase;
import ralnoza.Util;
import service.GalleryService;
import service.ManagemnetService;
import service.PrincipalService;

/** Step 6: school information and media, each job from the drawer against the portal stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolMediaTest extends PortalTestBase {

    // The colours of the stand-in's pictures (portal/uploads/...).
    static final int PRINCIPAL = 0xFF785028, SCHOOL = 0xFF1E5AA0, MEMBER = 0xFF643C78, EVENT = 0xFFC83C3C,
            SPORTS1 = 0xFF28AA5A, ANNUAL1 = 0xFFAA288C, ANNUAL2 = 0xFF781464, BOOK = 0xFF8C643C;

    /**
     * TemporaryFolder gives each test its own fresh directory for the files pick hands to screens,
     * and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Taps a drawer entry on the top screen (Dashbord) and lets the app settle. */
    private static Activity drawer(AppStart device, int entry) {
        // The entry is looked up on the last activity in device.stack, so the caller must already
        // be on Dashbord; the activity settle returns after the click is what the tests compare
        // against.
        return tap(device, device.stack.get(device.stack.size() - 1).findViewById(entry));
    }

    private static Activity tap(AppStart device, View view) {
        // performClick runs the view's click listener at once; whatever it starts is then left to
        // settle.
        view.performClick();
        return device.settle();
    }

    private static Activity tapItem(AppStart device, AbsListView list, int i) {
        // The child index serves as both position and id, which holds only while the list sits at
        // its top, so that child i is row i.
        list.performItemClick(list.getChildAt(i), i, i);
        // A null device skips settling, for taps whose only checked effect is the intent the
        // shadow records; the result is then null.
        return device == null ? null : device.settle();
    }

    private static List<String> texts(View view) {
        return AppStart.shownTexts(view);
    }

    /** The colour drawn at the middle of a view, as the user sees it. */
    private static int shown(View view) {
        // The bitmap takes the view's laid-out size, so the view must already be measured; a zero
        // width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // Only the centre pixel is read; for example, a 200 by 100 view is sampled at (100, 50),
        // so whatever picture covers the middle decides the result.
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static byte[] upload(String name) throws Exception {
        // The file is read from the test classpath under /portal/uploads/; an unknown name makes
        // getResourceAsStream return null and the read fail.
        return SchoolMediaTest.class.getResourceAsStream("/portal/uploads/" + name).readAllBytes();
    }

    /** Answers the picker the screen started, as the system's picker does, with a file; gives the picker intent. */
    private Intent pick(Activity screen, String name, byte[] data) throws Exception {
        // Takes the request the screen made with startActivityForResult, which carries the intent
        // and request code that must be answered.
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The plain started-activity queue is drained as well, so later getNextStartedActivity
        // calls in the test look past the picker launch.
        shadowOf(screen).getNextStartedActivity();
        File file = new File(tmp.getRoot(), name);
        // The data goes into a real file so the screen can read it back through the file Uri in
        // the result.
        Files.write(file.toPath(), data);
        // receiveResult matches the intent to its request and calls the screen's onActivityResult
        // with RESULT_OK and the Uri.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Both picker screens used here must ask with request code 1.
        assertEquals(1, asked.requestCode);
        return asked.intent;
    }

    /** The rows the server now answers for an endpoint. */
    private JSONArray server(String endpoint, String... kv) throws Exception {
        // kv holds keys and values in turn; for example ("id", "1", "type", "0") gives keys [id,
        // type] and values [1, 0].
        String[] keys = new String[kv.length / 2], values = new String[kv.length / 2];
        for (int i = 0; i < kv.length; i += 2) {
            keys[i / 2] = kv[i];
            values[i / 2] = kv[i + 1];
        }
        // Posts straight to the endpoint with the base's context, with no screen involved, and
        // parses the reply as a JSON array; a reply that is not an array throws.
        return new JSONArray(new InternetService(context).sendDataUsingPost(endpoint, keys, values));
    }

    private static JSONObject row(JSONArray rows, String key, String value) throws Exception {
        // Linear search that returns the first row whose key equals value; optString gives an
        // empty string for a missing key, so such rows never match a non-empty value.
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString(key).equals(value))
                return rows.getJSONObject(i);
        // Throwing an AssertionError turns a missing row into a test failure whose message prints
        // the whole array.
        throw new AssertionError(value + " not in " + rows);
    }

    @Test
    public void mySchoolShowsPrincipalAndSchoolAndCallsTheSchool() {
        // Signs in as a student and opens My school from the drawer.
        Activity school = drawer(signIn("S1001", "asha1001"), R.id.lytSchool);

        assertTrue(texts(school.getWindow().getDecorView()).containsAll(Arrays.asList("Green Valley Public School",
                "Riverside", "Dr. Susan Thomas", "principal@greenvalley.example", "0400000001")));
        // Each picture is compared by its centre pixel against the colour of the uploaded image it
        // should show.
        assertEquals(PRINCIPAL, shown(school.findViewById(R.id.imgPrinci)));
        assertEquals(SCHOOL, shown(school.findViewById(R.id.imgSchool)));
        // The school picture must also be saved in the local principal rows, not only drawn on
        // screen.
        assertNotNull(new PrincipalService(context).getDetails().get(0).getSchool_blob());

        school.findViewById(R.id.lytCalling).performClick();
        // Tapping the calling row must start ACTION_CALL to the number shown above, with a tel:
        // Uri.
        Intent call = shadowOf(school).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0400000001", call.getDataString());
    }

    /** Straight after login (principal rows stored without pictures) the team and the school picture show, and the photos are kept. */
    @Test
    public void managementShowsTheTeamInTwoColumnsWithPhotosAndTheSchoolPicture() {
        // Signs in as a teacher and opens Management at once, so the pictures still have to be
        // fetched by the screen itself.
        Activity management = drawer(signIn("T01", "meera123"), R.id.lytManagement);

        RecyclerView grid = management.findViewById(R.id.lstMgmnt);
        // The team grid is a RecyclerView laid out with a two-column GridLayoutManager.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Mr. George Varghese", "Chairman", "Mrs. Leela Menon", "Secretary"), texts(grid));
        // Child 1 is the second card, Mrs. Leela Menon's, whose photo must carry the member
        // colour.
        assertEquals(MEMBER, shown(grid.getChildAt(1).findViewById(R.id.imgProfile)));
        assertEquals(SCHOOL, shown(management.findViewById(R.id.imgSchool)));
        // Every stored member row must hold a photo blob once the screen has shown it; the
        // member's name serves as the failure message.
        for (ManagementModel member : new ManagemnetService(context).getDetails())
            assertNotNull(member.getName(), member.getBlob());
    }

    @Test
    public void calendarGroupsTheYearsEntriesByMonth() {
        AppStart device = signIn("T01", "meera123");
        Activity calendar = drawer(device, R.id.lytCalendar);

        ExpandableListView list = calendar.findViewById(R.id.lstCalendar);
        // Ten month groups for the year, and group 1 (July in the texts below) has no entries.
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
        // Only expanded groups render their children, so June and August are expanded and the list
        // settled before the texts are read; July stays collapsed with no rows.
        list.expandGroup(0);
        list.expandGroup(2);
        device.settle();
        assertEquals(Arrays.asList("June", "2026-06-01", "School reopens", "July", "August", "2026-08-15",
                "Independence Day"), texts(list).subList(0, 7));
    }

    /** A teacher reads an event with its picture, then adds one without and one with a picture. */
    @Test
    public void eventsListOpenAndAddWithAndWithoutPicture() throws Exception {
        AppStart device = signIn("T01", "meera123");
        Activity events = drawer(device, R.id.layoutEvent);
        AbsListView list = events.findViewById(R.id.lstEvent);
        // The list row shows a shortened body ending in "...", while the dialog below shows the
        // full text.
        assertEquals(Arrays.asList("Sports Meet", "Inter-house sports meet on ...", "2027-01-23"), texts(list).subList(0, 3));
        assertEquals(EVENT, shown(list.getChildAt(0).findViewById(R.id.img)));

        // Tapping row 0 opens a Dialog rather than an activity, so it is reached through
        // ShadowDialog.
        tapItem(device, list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Inter-house sports meet on the school ground.", ((TextView) dialog.findViewById(R.id.descr)).getText().toString());
        assertEquals(EVENT, shown(dialog.findViewById(R.id.imageView)));
        dialog.findViewById(R.id.closeBtn).performClick();

        // The green button opens the add screen; sending must return to the same events activity
        // with the new event listed first.
        Activity add = tap(device, events.findViewById(R.id.fabGreen));
        ((EditText) add.findViewById(R.id.edtTitle)).setText("Quiz day");
        ((EditText) add.findViewById(R.id.edtBody)).setText("Quiz for all classes");
        assertEquals(events, tap(device, add.findViewById(R.id.sendBtn)));
        assertEquals("Quiz day", texts(list).get(0));

        // The second add picks a picture: chooseImage starts ACTION_PICK for a result, and pick
        // answers it with the sports picture's bytes.
        add = tap(device, events.findViewById(R.id.fabGreen));
        add.findViewById(R.id.chooseImage).performClick();
        assertEquals(Intent.ACTION_PICK, pick(add, "relay.png", upload("gallery/sports1.png")).getAction());
        ((EditText) add.findViewById(R.id.edtTitle)).setText("Relay");
        ((EditText) add.findViewById(R.id.edtBody)).setText("Relay race photo");
        assertEquals(events, tap(device, add.findViewById(R.id.sendBtn)));
        assertEquals(Arrays.asList("Relay", "Relay race photo"), texts(list).subList(0, 2));
        // The new row's picture must show the picked image's colour, which shows the upload
        // reached the list.
        assertEquals(SPORTS1, shown(list.getChildAt(0).findViewById(R.id.img)));

        // Reads the events back from event.php with id 1 and type 0 to check what the server
        // stored.
        JSONArray stored = server("event.php", "id", "1", "type", "0");
        assertEquals("Quiz for all classes", row(stored, "title", "Quiz day").getString("des"));
        // The stored img value is a path relative to the portal base URL, and downloading it must
        // give exactly the uploaded bytes.
        assertArrayEquals(upload("gallery/sports1.png"),
                Util.getBlobFromUrl(portal.baseUrl() + row(stored, "title", "Relay").getString("img")));
    }

    /** The drawer's type picks the list: news and notices each show only their own two rows (title, body, date). */
    @Test
    public void eventTypeChoosesTheList() {
        AppStart device = signIn("S1001", "asha1001");
        // News and notices share the lstEvent view; each row adds three texts, so six texts mean
        // two rows, and index 3 is the second row's title.
        List<String> news = texts(drawer(device, R.id.lytNews).findViewById(R.id.lstEvent));
        assertEquals(Arrays.asList(6, "New library books", "Science fair winners"), Arrays.asList(news.size(), news.get(0), news.get(3)));
        // Back from the news screen returns to Dashbord, where the notice entry can then be
        // tapped.
        device.stack.get(device.stack.size() - 1).onBackPressed();
        device.settle();
        List<String> notices = texts(drawer(device, R.id.lytNotice).findViewById(R.id.lstEvent));
        assertEquals(Arrays.asList(6, "Parent-teacher meeting", "Winter uniform"), Arrays.asList(notices.size(), notices.get(0), notices.get(3)));
    }

    /** Students may not add events, news or notices, and only the admin adds downloads. */
    @Test
    public void studentSeesNoAddButton() {
        AppStart device = signIn("S1001", "asha1001");
        Activity events = drawer(device, R.id.layoutEvent);
        // fabGreen is the add button for events; for a student it must be GONE, not merely
        // invisible.
        assertEquals(View.GONE, events.findViewById(R.id.fabGreen).getVisibility());
        events.onBackPressed();
        device.settle();
        // The downloads screen uses a different add button id, fab.
        assertEquals(View.GONE, drawer(device, R.id.lytDownload).findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void galleryAlbumsPicturesAndSwipingFullScreen() {
        AppStart device = signIn("S1001", "asha1001");
        Activity gallery = drawer(device, R.id.lytGallery);
        AbsListView grid = gallery.findViewById(R.id.grid);
        // The album grid shows one tile per album, with the album name as the title.
        assertEquals(Arrays.asList("Sports Meet 2026", "Annual Day 2025"), texts(grid));
        assertEquals(SPORTS1, shown(grid.getChildAt(0).findViewById(R.id.img)));

        // Tapping album 1 reuses the same grid and activity for its pictures and sets the title to
        // the album name in capitals.
        tapItem(device, grid, 1);
        assertEquals("ANNUAL DAY 2025", ((TextView) gallery.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(2, grid.getChildCount());
        assertEquals(ANNUAL2, shown(grid.getChildAt(1).findViewById(R.id.img)));

        // Tapping picture 1 opens a full-screen pager that starts at that same picture.
        Activity full = tapItem(device, grid, 1);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(ANNUAL2, shown(full.getWindow().getDecorView()));
        pager.beginFakeDrag(); // a swipe to the right, to the album's first picture
        // Dragging right by one full page width moves the pager back one page, from 1 to 0.
        pager.fakeDragBy(pager.getWidth());
        pager.endFakeDrag();
        device.settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(ANNUAL1, shown(full.getWindow().getDecorView()));
    }

    /** Pictures that finish downloading while an album is open leave it open, and back goes up to the albums. */
    @Test
    public void anAlbumStaysOpenWhileItsPicturesArrive() {
        AppStart device = signIn("S1001", "asha1001");
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are queued instead of run, so the test decides when each load finishes.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        drawer(device, R.id.lytGallery);
        loads.remove(0).run();                      // the album list; the pictures are still loading
        Activity gallery = device.settle();
        // The album is opened while the picture loads are still waiting in the queue.
        tapItem(device, gallery.findViewById(R.id.grid), 1);
        // Running the remaining loads now must not reset the grid to the album list; the title
        // check below shows the album is still open.
        loads.forEach(Runnable::run);
        device.settle();
        assertEquals("ANNUAL DAY 2025", ((TextView) gallery.findViewById(R.id.txtTitle)).getText().toString());
        // Inside an album, back goes up within the same activity, so settle must return gallery
        // itself.
        gallery.onBackPressed();
        assertSame(gallery, device.settle());
        assertEquals("GALLERY", ((TextView) gallery.findViewById(R.id.txtTitle)).getText().toString());
    }

    /** One cover per album (its first picture), and an album holds only its own pictures. */
    @Test
    public void albumGrouping() {
        // Uses GalleryService directly on the local database, with no screen involved.
        GalleryService gallery = new GalleryService(context);
        ArrayList<GalleryModel> rows = new ArrayList<>();
        // Rows are id, album, picture: Trip holds bus and lake, and Fair holds stall.
        for (String[] p : new String[][]{{"1", "Trip", "bus"}, {"2", "Fair", "stall"}, {"3", "Trip", "lake"}}) {
            GalleryModel m = new GalleryModel(Integer.parseInt(p[0]), null);
            m.setParent_name(p[1]);
            m.setName(p[2]);
            rows.add(m);
        }
        gallery.insert(rows);

        // Three rows give two albums, Trip (first seen at id 1) before Fair (id 2), with bus and
        // stall as their covers.
        ArrayList<GalleryModel> albums = gallery.getDistinctItems();
        assertEquals(2, albums.size());
        assertEquals("bus", albums.get(0).getName());
        assertEquals("stall", albums.get(1).getName());
        // Trip's pictures come back in id order, and Fair's stall is left out.
        ArrayList<GalleryModel> trip = gallery.getDetailsByName("Trip");
        assertEquals(Arrays.asList("bus", "lake"), Arrays.asList(trip.get(0).getName(), trip.get(1).getName()));
    }

    /** Everyone opens a file's address; the admin adds a chosen file, which the list then links to. */
    @Test
    public void downloadsOpenAndAdminAddsAChosenFile() throws Exception {
        // Signs in as the admin, the only role shown the downloads add button.
        AppStart device = signIn("A01", "admin123");
        Activity downloads = drawer(device, R.id.lytDownload);
        AbsListView list = downloads.findViewById(R.id.lstDownloads);
        assertEquals(Arrays.asList("Syllabus 2026-27", "Syllabus for all classes", "Holiday circular",
                "Circular on the Christmas holidays"), texts(list));
        // A null device skips settling, because opening a file only records an ACTION_VIEW intent.
        tapItem(null, list, 1);
        Intent open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The tapped row's file path is resolved against the portal base URL.
        assertEquals(portal.baseUrl() + "uploads/downloads/circular.pdf", open.getDataString());

        Activity add = tap(device, downloads.findViewById(R.id.fab));
        add.findViewById(R.id.chooseFile).performClick();
        // A short byte array that starts with the PDF header is enough, since only a byte-for-byte
        // round trip through the server is checked.
        byte[] pdf = "%PDF-1.4 exam timetable".getBytes();
        Intent chooser = pick(add, "timetable.pdf", pdf);
        // chooseFile wraps ACTION_GET_CONTENT in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The title field is filled from the picked file's name.
        assertEquals("timetable.pdf", ((TextView) add.findViewById(R.id.edtTitle)).getText().toString());
        ((EditText) add.findViewById(R.id.edtDescr)).setText("Exam timetable");
        assertEquals(downloads, tap(device, add.findViewById(R.id.sendBtn)));

        assertEquals(Arrays.asList("timetable.pdf", "Exam timetable"), texts(list).subList(0, 2));
        // The new download is listed first; opening it and fetching its URL must give back exactly
        // the picked bytes.
        tapItem(null, list, 0);
        assertArrayEquals(pdf, Util.getBlobFromUrl(shadowOf(downloads).getNextStartedActivity().getDataString()));
    }

    /** Send with a description but no chosen file asks for the file and adds no record. */
    @Test
    public void downloadIsNotAddedWithoutAFile() throws Exception {
        AppStart device = signIn("A01", "admin123");
        Activity add = tap(device, drawer(device, R.id.lytDownload).findViewById(R.id.fab));
        ((EditText) add.findViewById(R.id.edtDescr)).setText("Exam timetable");
        // settle returning the add screen itself shows that send did not leave it.
        assertEquals(add, tap(device, add.findViewById(R.id.sendBtn)));
        assertEquals("Choose a file", ShadowToast.getTextOfLatestToast());
        // downloads.php must still list only its two starting rows.
        assertEquals(2, server("downloads.php").length());
    }

    @Test
    public void libraryShowsTheClassItemsAndOpensOne() {
        AppStart device = signIn("S1001", "asha1001");
        Activity library = drawer(device, R.id.lytLibrary);
        AbsListView list = library.findViewById(R.id.lstLibrary);
        assertEquals(Arrays.asList("English Reader 5", "Maths Workbook 5"), texts(list));
        // The book cover is checked by its centre colour, like the other pictures.
        assertEquals(BOOK, shown(list.getChildAt(0).findViewById(R.id.libImage)));
        tapItem(null, list, 1);
        Intent open = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Row 1 opens its PDF by URL under uploads/library.
        assertEquals(portal.baseUrl() + "uploads/library/book.pdf", open.getDataString());
    }

    @Test
    public void aboutAndRateUs() {
        AppStart device = signIn("T01", "meera123");
        Activity about = drawer(device, R.id.lytAboutApp);
        // The About entry opens the AboutMagnet screen.
        assertTrue(about instanceof AboutMagnet);
        assertTrue(texts(about.getWindow().getDecorView()).contains("ABOUT"));
        about.onBackPressed();
        device.settle();

        // On Rate us, Give opens a mail, Yes opens the store page and No returns to Dashbord.
        Activity rate = drawer(device, R.id.layoutRate);
        rate.findViewById(R.id.txtGive).performClick();
        Intent mail = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback address must be the first recipient in EXTRA_EMAIL.
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        rate.findViewById(R.id.txtYes).performClick();
        assertEquals("market://details?id=com.bellatix.magnet", shadowOf(rate).getNextStartedActivity().getDataString());
        // No goes through tap, so settle must report Dashbord as the screen now in front.
        assertTrue(tap(device, rate.findViewById(R.id.txtNo)) instanceof Dashbord);
    }
}
