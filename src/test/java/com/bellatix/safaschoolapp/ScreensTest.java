/*
 * Builds every activity the manifest declares and checks that Dashbord's tile area and drawer list
 * exactly the texts each role should see. Both tests sign in first, because screens read stored
 * rows when they are created.
 */
package com.bellatix.safaschoolapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import host.AppStart;
import ralnoza.PortalTestBase;
import service.LoginService;
import service.StudentService;

/** Step 3: every screen builds from its layout; Dashbord shows each role its own tiles and drawer. */
public class ScreensTest extends PortalTestBase {

    @Test
    public void everyActivityInTheManifestIsCreatedWithItsLayout() throws Exception {
        // Signing in first stores the rows that screens read in onCreate, such as the student
        // whose class id is passed below.
        signIn("T01", "meera123");
        List<String> failed = new ArrayList<>();
        // The activities come from the package manager's view of the manifest, so any screen
        // declared there is covered.
        for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // the extras the screens' onCreate reads, as their callers pass them
            Intent intent = new Intent().setClassName(context, info.name).putExtra("FROM", "DASHBORD")
                    .putExtra("msg", "Sure?").putExtra("type", "E").putExtra("tbl_id", "S1001")
                    .putExtra("title", "").putExtra("from", "gallery").putExtra("date", ralnoza.Util.getDateYYYYmmdd())
                    .putExtra("id", new StudentService(context).getMyStudent().get(0).getClass_id());
            // setup runs create, start and resume; any Throwable, errors included, is recorded so
            // that one broken screen does not hide the rest.
            try {
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(info.name + ": " + e);
            }
        }
        // Comparing with an empty list makes the failure message name every screen that failed,
        // with its exception.
        assertEquals(new ArrayList<String>(), failed);
    }

    /** Tiles by Dashbord.setupTiles, drawer entries hidden and relabelled by SlidingDrawer. */
    @Test
    public void dashbordShowsEachRoleItsTilesAndDrawerEntries() {
        // Three %s slots take role-specific drawer entries: before Events, after Holidays and
        // before Change password; the admin, for example, fills them with "", "Time table, Teacher
        // leave, " and "".
        String common = "Gallery, My school, %sEvents, News, Notice, Downloads, Management, Calendar, Holidays, %s"
                + "Special messages, %sChange password, About, Rate us, Logout";
        // Each row holds the user id, the password, the expected tile texts and the expected
        // drawer texts.
        String[][] roles = {
                {"A01", "admin123", "Events, Teacher leave, Message to teachers, Message to students, Notifications",
                        String.format(common, "", "Time table, Teacher leave, ", "")},
                {"T01", "meera123", "Attendance, Diary, Assignment, Notes, Chat, Time table, Profile, Events, "
                        + "Leave requests, Teacher leave, Message to teachers, Notifications",
                        String.format(common, "STUDENT, ", "Leave requests, Teacher leave, Principal message, ", "")},
                {"S1001", "asha1001", "Attendance, Diary, Assignment, Fees, Chat, Time table, Profile, Progress card, "
                        + "Events, Leave requests, Message to students, Notifications",
                        String.format(common, "Contacts, ", "Leave requests, Principal message, ", "Library, ")}};
        for (String[] role : roles) {
            Activity dashbord = signIn(role[0], role[1]).settle();
            assertEquals(Dashbord.class, dashbord.getClass());
            // List.toString joins items with ", " inside brackets, so the expected strings are
            // written in that form; tiles are read from lytEvent's parent and the drawer from
            // lytLogout's parent.
            assertEquals("[" + role[2] + "]", AppStart.shownTexts((View) dashbord.findViewById(R.id.lytEvent).getParent()).toString());
            assertEquals("[" + role[3] + "]", AppStart.shownTexts((View) dashbord.findViewById(R.id.lytLogout).getParent()).toString());
            // Logging out before the next role makes each role sign in afresh.
            new LoginService(context).logout();
        }
    }
}
