/*
 * Stands in for the Android device that hosts the app. Under Robolectric it starts the portal
 * stand-in on loopback, points InternetService at it, reports a connected network, launches the
 * launcher activity SplashScreen, and runs the main looper and the app's background tasks until
 * the app settles, following each activity the app starts or finishes (with its result) and, as
 * the push service would, handing the app each push the portal queued for this device's token. Then it
 * prints the screen it reached and what that screen shows, and saves a picture of it.
 *
 * Start: mvn -B -o test -Dtest=AppStart   (picture: target/start.png)
 * Tests drive the app through the same methods.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatix.safaschoolapp.MagnetFirebaseMessagingService;
import com.bellatix.safaschoolapp.SplashScreen;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import portal.PortalServer;
import ralnoza.InternetService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The activities the app has open, the top one last. */
    public final List<Activity> stack = new ArrayList<>();
    /** Opened activities not yet shown: showing one runs the looper, so it waits until what is due has run. */
    private final List<ActivityController<? extends Activity>> unshown = new ArrayList<>();
    /** Who opened each activity the app started, and the request code it asked a result with (-1: none). */
    private final Map<Activity, Object[]> openers = new HashMap<>();
    /** The portal the device is connected to, which queues pushes for it. */
    private static PortalServer portal;

    @Test
    public void start() throws Exception {
        PortalServer portal = new PortalServer().start(0);
        try {
            AppStart device = new AppStart();
            device.connect(portal, true);
            Activity screen = device.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            System.out.println("Shows: " + shownTexts(screen.getWindow().getDecorView()));
            View root = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start.png");
        } finally {
            portal.stop();
        }
    }

    /** Points the app at the portal stand-in, on a WIFI network that is up or down. */
    public void connect(PortalServer portal, boolean networkUp) {
        AppStart.portal = portal;
        InternetService.SERVICE_URL = portal.url();
        InternetService.BASE_SERVICE_URL = portal.baseUrl();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", networkUp));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Opens an activity as the launcher would, then lets the app settle. */
    public Activity launch(Intent intent) {
        open(intent);
        return settle();
    }

    /**
     * Runs the app's main looper, as the device would, through what is due and what falls due in
     * the next five seconds, opening each activity the app starts and closing each it finishes
     * (handing its result to the one that asked for it) before the next message; gives the top activity.
     */
    public Activity settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 5000;
        while (true) {
            if (followActivities())
                continue;
            if (!looper.isIdle()) {
                looper.runOneTask();
                continue;
            }
            if (deliverPushes())
                continue;
            if (!unshown.isEmpty()) {
                ActivityController<? extends Activity> shown = unshown.remove(0);
                if (!shown.get().isFinishing())
                    shown.visible().topActivityResumed(true);
                continue;
            }
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end)
                break;
            looper.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private boolean followActivities() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            Activity opener = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            ShadowActivity.IntentForResult asked = opener == null ? null : shadowOf(opener).getNextStartedActivityForResult();
            if (started.getComponent() != null) { // else it is for another app (dialler, browser, mail)
                open(started);
                openers.put(stack.get(stack.size() - 1), new Object[] {opener, asked == null ? -1 : asked.requestCode});
            }
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity done = stack.get(i);
            if (!done.isFinishing())
                continue;
            stack.remove(i);
            // As on the device, only an activity started for a result hands it back, to its opener.
            Object[] by = openers.remove(done);
            if (by != null && (int) by[1] >= 0 && stack.contains(by[0]))
                shadowOf((Activity) by[0]).internalCallDispatchActivityResult(null, (int) by[1],
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            return true;
        }
        return false;
    }

    /** Hands each push queued for the app's token to its push service, as Firebase does; true if any came. */
    private boolean deliverPushes() {
        List<Map<String, String>> pushes = portal.takePushes(FirebaseInstanceId.getInstance().getToken());
        for (Map<String, String> data : pushes)
            Robolectric.buildService(MagnetFirebaseMessagingService.class).create().get()
                    .onMessageReceived(new RemoteMessage(data));
        return !pushes.isEmpty();
    }

    private void open(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            stack.clear();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).create().start()
                    .postCreate(null).resume();
            unshown.add(opened);
            stack.add(opened.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown text views under a view, in order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
