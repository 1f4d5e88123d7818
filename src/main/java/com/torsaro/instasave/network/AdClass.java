/*
 * Loads Facebook Audience Network ads for a given Context and shows them. Native ads are inflated
 * into a LinearLayout supplied by the caller once they load. Interstitials are loaded ahead of
 * time and shown later on a random roll. The native listener calls inflateNativeAd only for the ad
 * currently held in nativeAd, so an earlier request that finishes late is ignored.
 * loadInterstitialAd must run before showInterstitialAd reads interstitialAd, and each load
 * replaces the ad fields.
 */
package com.torsaro.instasave.network;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.mahadevdevloper.instasave.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdClass {

    private Context context;

    /**
     * Root view inflated from native_ad_layout by the latest inflateNativeAd call; each call
     * replaces it.
     */
    LinearLayout nativeAdView;
    NativeAd nativeAd;
    InterstitialAd interstitialAd;

    /**
     * Bounds for the interstitial roll. nextInt((3 - 1) + 1) + 1 yields 1, 2 or 3, and only 2
     * shows the ad, so a loaded ad appears on about one call in three.
     */
    final int minChoice = 1;
    final int maxChoice = 3;
    /**
     * Holds the latest roll, which decides whether the ad is shown and is also logged.
     */
    int randomChoice;

    public AdClass(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout, appends it to nativeAdPlaceholder, fills the views from the ad's
     * metadata and registers the title and the call-to-action button as the clickable areas.
     */
    private void inflateNativeAd(NativeAd nativeAd, LinearLayout nativeAdPlaceholder, Boolean isVideo) {

        // Detaches the ad from any views registered earlier before binding it to the newly
        // inflated layout.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Add the ad choices icon
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdPlaceholder, false);
        // The view is inflated with attachToRoot false and then added explicitly, so each loaded
        // ad appends one more child to the placeholder instead of replacing earlier ones.
        nativeAdPlaceholder.addView(nativeAdView);
        LinearLayout nativeAdChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        // Index 0 puts the AdChoices icon first in its container.
        nativeAdChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // The media view is shown only for video placements; GONE also removes its space from the
        // layout.
        if (isVideo) {
            nativeAdMedia.setVisibility(View.VISIBLE);
        } else {
            nativeAdMedia.setVisibility(View.GONE);
        }

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space when the ad has no call to action, so the layout does
        // not shift, and the button text is still set from the ad.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // The title and the call to action button are the clickable areas.
        List< View > clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Binds the ad to the inflated root, its media and icon views, with the title and the
        // button as the clickable areas.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Creates a new InterstitialAd for the placement id in R.string.facebook_fullscreen and starts
     * loading it. Its listener logs clicks, impressions, display, dismissal and load errors, and
     * does nothing when the ad loads. Each call replaces the previous interstitialAd.
     */
    public void loadInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_fullscreen));

        // Registers the listed device id with AdSettings before the request; loadNativeAd does the
        // same.
        List<String> testDevices = new ArrayList<>();
        testDevices.add("1ca6c6a3-8720-437a-9997-bdf600aeffc7");
        AdSettings.addTestDevices(testDevices);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad is clicked
                Log.d("AdClass", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
                Log.d("AdClass", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("AdClass", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad is dismissed
                Log.e("AdClass", "Interstitial ad dismissed.");
            }

            // A load failure is only logged. A later showInterstitialAd call starts a new load
            // whenever isAdLoaded returns false.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                Log.e("AdClass", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Requests a native ad for the placement id in R.string.facebook_nativead. The listener
     * captures nativeAdLayout and isVideo and uses them only when the ad loads; errors, clicks,
     * impressions and media downloads are ignored.
     */
    public void loadNativeAd(LinearLayout nativeAdLayout, Boolean isVideo) {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.facebook_nativead));

        List<String> testDevices = new ArrayList<>();
        testDevices.add("1ca6c6a3-8720-437a-9997-bdf600aeffc7");
        AdSettings.addTestDevices(testDevices);

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate NativeAd into a container
                inflateNativeAd(nativeAd, nativeAdLayout, isVideo);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Requires loadInterstitialAd to have run once, since interstitialAd is only assigned there.
     * When interstitialAd.isAdLoaded() is false, this only starts a new load and shows nothing.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isAdLoaded()) {

            //Making Random choice
            Random r = new Random();
            // For example, nextInt(3) returns 0 to 2, and adding 1 gives 1 to 3.
            randomChoice = r.nextInt((maxChoice - minChoice) + 1) + minChoice;

            Log.e("AdClass", "showfullScreen: " + randomChoice);
            // On a roll of 1 or 3 the loaded ad is kept unshown for a later call.
            if (randomChoice == 2) {
                interstitialAd.show();
            }
        } else {
            loadInterstitialAd();
        }
    }
}
