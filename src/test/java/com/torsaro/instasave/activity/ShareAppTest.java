/*
 * Checks ShareApp's icons against one sending app that setUp makes resolvable. Its icon reaches it
 * through a chooser carrying the share text. Icons of apps with no resolver open store pages, and
 * the last icon wraps a plain send intent in the system chooser.
 */
package com.torsaro.instasave.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.mahadevdevloper.instasave.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    private ShareApp share;
    private String text;

    @Before
    public void setUp() {
        share = Robolectric.buildActivity(ShareApp.class).setup().get();
        // The expected text is the share_text string, a newline, then the store link with the
        // app's own package name.
        text = share.getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + share.getPackageName();
        ResolveInfo sender = new ResolveInfo();
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.packageName = "com.whatsapp";
        sender.activityInfo.name = "com.whatsapp.ContactPicker";
        // Only this send activity is registered for plain-text ACTION_SEND, so every other listed
        // app counts as absent.
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(
                new Intent().setAction(Intent.ACTION_SEND).setType("text/plain"), sender);
    }

    private Intent next() {
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void listedAppGetsTheTextThroughAChooser() {
        share.findViewById(R.id.shareWhatsApp).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the target intent, which names the registered activity directly.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.ContactPicker", target.getComponent().getClassName());
        assertEquals(text, target.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void missingAppsOpenTheirStorePages() {
        // icons and packages are paired by index. Each click starts one intent, so next() reads
        // them in turn.
        int[] icons = {R.id.shareFacebook, R.id.shareMessanger, R.id.shareTwitter, R.id.shareHike};
        String[] packages = {"com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.bsb.hike"};
        for (int i = 0; i < icons.length; i++) {
            share.findViewById(icons[i]).performClick();
            assertEquals("market://details?id=" + packages[i], next().getDataString());
        }
    }

    @Test
    public void lastIconUsesTheSystemChooserAndBackCloses() {
        share.findViewById(R.id.shareApp).performClick();
        // Only the send action and the text are checked for the wrapped intent.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.btnBack).performClick();
        assertEquals(true, share.isFinishing());
    }
}
