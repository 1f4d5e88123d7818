/*
 * Drives Robolectric's paused main looper by hand for tests whose app work runs on other threads.
 * Each pass runs the queued main-thread tasks, then sleeps 20 ms so background threads can post
 * more. waitFor repeats this until a condition holds, and settle repeats it for a fixed span.
 */
package com.torsaro.instasave;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as the host: run the main looper while the app's threads work. */
public final class Host {

    private Host() {
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not the looper's clock, because the background threads
        // run in real time. The condition is checked after each idle so that results they posted
        // are seen.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the app's threads run for a while, for checks that something did not happen. */
    public static void settle() throws InterruptedException {
        // 50 passes of 20 ms give the threads about a second, and nothing is checked.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Whether a shown view under root has this text, as a snackbar's does. */
    public static boolean shows(View root, String text) {
        // A view that is hidden or gone hides its subtree. The match is on the whole text, so a
        // longer text that merely contains it does not count.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
