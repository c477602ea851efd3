package ralnoza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import portal.PortalServer;

/**
 * Runs the app against the portal stand-in: each test gets a fresh portal.PortalServer on
 * loopback, InternetService.SERVICE_URL / BASE_SERVICE_URL pointing at it, a connected WIFI
 * network, and AsyncTasks whose doInBackground runs inside execute(); call idle() to deliver
 * their onPostExecute.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

    protected PortalServer portal;
    protected Context context;

    @Before
    public void startPortal() throws IOException {
        context = RuntimeEnvironment.getApplication();
        portal = new PortalServer().start(0);
        InternetService.SERVICE_URL = portal.url();
        InternetService.BASE_SERVICE_URL = portal.baseUrl();
        setNetwork(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** WIFI connected or not (haveNetworkConnection reads the type names, which Robolectric leaves null). */
    protected void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", connected));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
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
