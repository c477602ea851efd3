/*
 * Walks the app from its splash screen through the first-run school pages, sign-in, a returning
 * user's start, a password change and logout. After each step it checks the screen settle lands
 * on, the latest toast, and local and server state. The server's tokens are read by reflection
 * from the portal's private tables map.
 */
package com.bellatix.safaschoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import host.AppStart;
import model.LeaveModel;
import model.NotificationModel;
import model.SpecialMsgModel;
import ralnoza.PortalTestBase;
import service.LoginService;
import service.NotificationService;
import service.PrincipalService;
import service.SpecialMsgService;
import service.TeacherLeaveService;

/** Step 4: first run, sign in, returning user, change password and logout, against the portal stand-in. */
public class StartAndSignInTest extends PortalTestBase {

    /**
     * Clicks a view on the given screen and returns the activity settle reports next.
     */
    private static Activity click(AppStart device, Activity screen, int id) {
        screen.findViewById(id).performClick();
        return device.settle();
    }

    @Test
    public void firstRunShowsTheSchoolThenLogin() {
        // A fresh AppStart with nobody signed in, so the splash leads to the first-run school
        // pages.
        AppStart device = new AppStart();
        Activity intro = device.launch(new Intent(context, SplashScreen.class));
        assertEquals(SchoolInformation.class, intro.getClass());
        assertNotNull(((ImageView) intro.findViewById(R.id.schoolImg)).getDrawable());
        // The pager has three pages, shown as three tab dots.
        assertEquals(3, ((TabLayout) intro.findViewById(R.id.tabDots)).getTabCount());
        assertTrue(AppStart.shownTexts(intro.findViewById(R.id.pager)).contains("Green Valley Public School"));
        click(device, intro, R.id.nextBtn);
        click(device, intro, R.id.nextBtn);
        // Two Next taps reach the last page, index 2, where the button now reads Continue.
        assertEquals(2, ((ViewPager) intro.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Continue", ((Button) intro.findViewById(R.id.nextBtn)).getText().toString());
        assertTrue(AppStart.shownTexts(intro.findViewById(R.id.pager)).contains("Primary, Middle School, Secondary (CBSE)"));
        // On the last page the same button opens Login.
        assertEquals(Login.class, click(device, intro, R.id.nextBtn).getClass());

        // The school pages are launched again to try Skip, found as the first child of the Next
        // button's parent.
        Activity again = device.launch(new Intent(context, SchoolInformation.class));
        ((ViewGroup) again.findViewById(R.id.nextBtn).getParent()).getChildAt(0).performClick(); // Skip
        assertEquals(Login.class, device.settle().getClass());

        // With the portal stopped, the splash cannot fetch the school, so it stays open and shows
        // the connection error toast.
        portal.stop();
        assertEquals(SplashScreen.class, new AppStart().launch(new Intent(context, SplashScreen.class)).getClass());
        assertEquals("Error in connection!", ShadowToast.getTextOfLatestToast());
    }

    /** Each role's Dashbord (tiles, drawer) is checked in ScreensTest; here the way there and the refusals. */
    @Test
    @SuppressWarnings("unchecked")
    public void signInRegistersTheTokenLogsInLoadsThePrincipalAndOpensDashbord() {
        AppStart device = signIn("T01", "meera123");
        assertEquals(Dashbord.class, device.settle().getClass());
        // The portal's private tables map, read by reflection, holds the registered push tokens.
        List<JSONObject> tokens = ((Map<String, List<JSONObject>>) ReflectionHelpers.getField(portal, "tables")).get("tokens");
        // The token sent must be the one Firebase reports for this device.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tokens.get(0).optString("token"));
        assertEquals("T01", new LoginService(context).getUserName());
        assertTrue(new PrincipalService(context).getRowCount() > 0);

        new LoginService(context).logout();
        // Each row holds the user id, the password and the expected toast; every refusal must
        // leave Login open.
        String[][] refused = {{"", "x", "Please enter user id"}, {"T01", "", "Please enter password"},
                {"T01", "wrong", "Invalid user id or password!!!"}};
        for (String[] r : refused) {
            assertEquals(Login.class, signIn(r[0], r[1]).settle().getClass());
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // No refused attempt may store a login row.
        assertEquals(0, new LoginService(context).getRowCount());
    }

    @Test
    public void aReturningUserGoesStraightToDashbord() {
        // The first signIn stores the login; a new AppStart then launches the app again as a
        // returning user.
        signIn("S1001", "asha1001");
        AppStart device = new AppStart();
        device.launch(new Intent(context, SplashScreen.class));
        // The splash must have finished itself, leaving Dashbord alone on the stack.
        assertEquals(1, device.stack.size());
        assertEquals(Dashbord.class, device.stack.get(0).getClass());
    }

    /**
     * Fills the current field, then the new and confirm fields with the same value, and taps
     * change.
     */
    private static Activity changePassword(AppStart device, Activity dashbord, String current, String next) {
        Activity screen = click(device, dashbord, R.id.changePswd);
        assertEquals(ChangePassword.class, screen.getClass());
        ((EditText) screen.findViewById(R.id.curPass)).setText(current);
        ((EditText) screen.findViewById(R.id.newpassword)).setText(next);
        ((EditText) screen.findViewById(R.id.cpassword)).setText(next);
        return click(device, screen, R.id.btnChangePass);
    }

    @Test
    public void changePasswordRefusesAWrongCurrentOneAndChangesItOnTheServer() {
        AppStart device = signIn("T01", "meera123");
        Activity dashbord = device.settle();
        Activity screen = changePassword(device, dashbord, "wrong", "new123");
        assertEquals(ChangePassword.class, screen.getClass());   // stays open to try again
        assertEquals("Invalid Current Password!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.curPass)).setText("meera123");
        // The retry keeps new123 in the other two fields, so only the current password changes;
        // success returns to the same Dashbord.
        assertEquals(dashbord, click(device, screen, R.id.btnChangePass));
        assertEquals("Password Changed Successfully!", ShadowToast.getTextOfLatestToast());

        new LoginService(context).logout();
        // The server must now refuse the old password and accept the new one.
        assertEquals(Login.class, signIn("T01", "meera123").settle().getClass());
        assertEquals(Dashbord.class, signIn("T01", "new123").settle().getClass());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logoutAsksThenSignsOutOnTheServerAndStartsAfresh() {
        AppStart device = signIn("S1001", "asha1001");
        Activity dashbord = device.settle();
        Activity box = click(device, dashbord, R.id.lytLogout);
        assertEquals("[Are you sure to logout?, No, Yes]", AppStart.shownTexts(box.getWindow().getDecorView()).toString());
        // No returns to the same Dashbord instance and leaves the one login row in place.
        assertEquals(dashbord, click(device, box, R.id.btnNo));
        assertEquals(1, new LoginService(context).getRowCount());

        // Rows of three kinds are added first so the test can check that logout clears them too.
        new NotificationService(context).insert(new NotificationModel());   // what a push left behind
        new SpecialMsgService(context).insert(new SpecialMsgModel());
        new TeacherLeaveService(context).insert(new LeaveModel());
        box = click(device, dashbord, R.id.lytLogout); // Yes: only logout.php's "1" leads on to the start
        // Yes must leave only the school pages on the stack.
        assertEquals(SchoolInformation.class, click(device, box, R.id.btnYes).getClass());
        assertEquals(1, device.stack.size());
        assertEquals(0, new LoginService(context).getRowCount());
        assertEquals(0, new PrincipalService(context).getRowCount());
        assertEquals(0, new NotificationService(context).getDetails().size() + new SpecialMsgService(context).getDetails().size()
                + new TeacherLeaveService(context).getAllLeaves().size());
        // The server's tokens table must also be empty after logout.
        assertTrue(((Map<String, List<JSONObject>>) ReflectionHelpers.getField(portal, "tables")).get("tokens").isEmpty());
    }
}
