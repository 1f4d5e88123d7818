/*
 * Checks where MainActivity's settings button and SettingsActivity's cards lead, by reading the
 * next intent each click starts. Help and share open their activities, and the policy opens its
 * url. Rating opens a store page only when some app resolves it, and Back finishes the activity.
 */
package com.torsaro.instasave.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.utils.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Names where an intent goes: the class for an explicit intent, otherwise its data string,
     * such as a url. It expects the click to have started something, since a null intent throws
     * here.
     */
    private String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void cardsOpenHelpShareRateAndPolicyAndBackCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(main));

        // SettingsActivity is built on its own; the intent from main is only checked, not
        // followed.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_help_app).performClick();
        assertEquals(Help.class.getName(), next(settings));
        settings.findViewById(R.id.setting_share_app).performClick();
        assertEquals(ShareApp.class.getName(), next(settings));
        settings.findViewById(R.id.privacy_policy).performClick();
        assertEquals(Key.privacyPolicyUrl, next(settings));

        // With no app resolving the store intent, the rate click starts nothing. Registering a
        // resolver for that intent makes the same click start it.
        settings.findViewById(R.id.setting_rate_app).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settings.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "store.app.Details";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        settings.findViewById(R.id.setting_rate_app).performClick();
        assertEquals(store.getDataString(), next(settings));

        settings.findViewById(R.id.btnBack).performClick();
        // Back finishes the activity rather than starting another one.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void helpOpensAndBackCloses() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        help.findViewById(R.id.btnBack).performClick();
        assertTrue(help.isFinishing());
    }
}
