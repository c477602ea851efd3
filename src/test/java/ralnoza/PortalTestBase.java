package ralnoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bellatix.safaschoolapp.Login;
import com.bellatix.safaschoolapp.R;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import host.AppStart;
import portal.PortalServer;

/**
 * Runs the app against the portal stand-in: each test gets a fresh portal.PortalServer on
 * loopback and the device of host.AppStart connected to it (AsyncTasks run their doInBackground
 * inside execute(); call idle() to deliver their onPostExecute).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

    protected PortalServer portal;
    protected Context context;

    @Before
    public void startPortal() throws IOException {
        context = RuntimeEnvironment.getApplication();
        portal = new PortalServer().start(0);
        setNetwork(true);
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** WIFI connected or not, with the app pointed at the stand-in. */
    protected void setNetwork(boolean connected) {
        new AppStart().connect(portal, connected);
    }

    /** Signs in through the Login screen as a user does; gives the device, on Dashbord when it worked. */
    protected AppStart signIn(String user, String pwd) {
        AppStart device = new AppStart();
        Activity login = device.launch(new Intent(context, Login.class));
        ((EditText) login.findViewById(R.id.edt_name)).setText(user);
        ((EditText) login.findViewById(R.id.edtPwd)).setText(pwd);
        login.findViewById(R.id.btn_submit).performClick();
        device.settle();
        return device;
    }

    /** Delivers what the tasks posted to the main thread (their onPostExecute). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what a task hands back to its screen. */
    protected static class Reply implements PostRequestInterface, ActionConfirmationInterface, BooleanResultInterface {
        public boolean finished;
        public String text;
        public Boolean flag;

        @Override
        public void setProgressbarVisibility(Boolean visibility) {
        }

        @Override
        public void onPostFinish(String response) {
            finished = true;
            text = response;
        }

        @Override
        public void onPostFinish(Boolean isRefreshTokenGenerated) {
            finished = true;
            flag = isRefreshTokenGenerated;
        }

        @Override
        public void onConfirm() {
            finished = true;
        }

        @Override
        public void onConfirm(Boolean requested) {
            finished = true;
            flag = requested;
        }
    }
}
