/*
 * Checks AdClass against the com.facebook.ads classes on the test classpath. Each screen fills its
 * ad area with exactly one native ad view, and the interstitial is loaded on start and loaded
 * again when showing finds none.
 */
package com.torsaro.instasave.network;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.activity.MainActivity;
import com.torsaro.instasave.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdClassTest {

    /**
     * The media view's expected visibility differs by screen: GONE in MainActivity, VISIBLE in
     * SettingsActivity.
     */
    private void assertNativeAd(Activity activity, int area, int media) {
        LinearLayout ad = activity.findViewById(area);
        assertEquals(1, ad.getChildCount());
        assertEquals("Ad stand-in", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.native_ad_call_to_action).getVisibility());
        assertEquals(media, ad.findViewById(R.id.native_ad_media).getVisibility());
    }

    @Test
    public void screensShowTheNativeAdAndLoadTheInterstitial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNativeAd(main, R.id.ad_layout, View.GONE);
        // adClass is static on MainActivity, so it holds the instance made by the latest activity
        // built.
        assertTrue(MainActivity.adClass.interstitialAd.isAdLoaded());

        assertNativeAd(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.ads_layout, View.VISIBLE);
    }

    @Test
    public void showingWithoutALoadedInterstitialLoadsOne() {
        // Uses a separate AdClass so the shared static one is left alone.
        AdClass ads = new AdClass(Robolectric.buildActivity(MainActivity.class).setup().get());
        ads.loadInterstitialAd();
        // Shows until no ad is left loaded, whatever AdClass does after each show; the next show
        // must then load one.
        while (ads.interstitialAd.isAdLoaded()) {
            ads.showInterstitialAd();
        }
        assertFalse(ads.interstitialAd.isAdLoaded());
        ads.showInterstitialAd();
        assertTrue(ads.interstitialAd.isAdLoaded());
    }
}
