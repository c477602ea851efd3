/*
 * Checks under Robolectric that one local "Progress" broadcast finishes every ProgressBar activity
 * that is open at the same time, not only the one it was sent from.
 */
package com.bellatix.safaschoolapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarTest {

    /** Screens open one or more spinners and close them all with one local "Progress" broadcast. */
    @Test
    public void oneProgressBroadcastClosesEveryOpenSpinner() {
        ProgressBar first = Robolectric.buildActivity(ProgressBar.class).setup().get();
        ProgressBar second = Robolectric.buildActivity(ProgressBar.class).setup().get();

        // LocalBroadcastManager.getInstance returns one manager per application, so a broadcast
        // sent through first also reaches the receiver that second registered.
        LocalBroadcastManager.getInstance(first).sendBroadcast(new Intent("Progress"));
        // Local broadcasts are delivered by a message on the main looper, so the looper must be
        // idled before isFinishing can turn true.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
