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

/**
 * Holds one native ad and one interstitial; each load replaces the instance kept in these fields.
 */
public class AdClass {

    private Context context;

    LinearLayout nativeAdView;
    NativeAd nativeAd;
    com.facebook.ads.InterstitialAd interstitialAd;

    final int minChoice = 1;
    final int maxChoice = 3;
    int randomChoice;

    public AdClass(Context context) {
        this.context = context;
    }

    /**
     * isVideo is unboxed, so it must not be null. Each call adds another inflated view to the
     * placeholder without clearing it.
     */
    private void inflateNativeAd(NativeAd nativeAd, LinearLayout nativeAdPlaceholder, Boolean isVideo) {

        nativeAd.v();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Add the ad choices icon
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdPlaceholder, false);
        // Inflated with attachToRoot false to get the placeholder's layout params, then attached
        // here explicitly.
        nativeAdPlaceholder.addView(nativeAdView);
        LinearLayout nativeAdChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        // Index 0 puts the choices icon ahead of anything already in the container.
        nativeAdChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // The media view shows only for video ads; otherwise GONE frees its space.
        if (isVideo) {
            nativeAdMedia.setVisibility(View.VISIBLE);
        } else {
            nativeAdMedia.setVisibility(View.GONE);
        }

        // Setting the Text
        nativeAdTitle.setText(nativeAd.m());
        nativeAdBody.setText(nativeAd.n());
        nativeAdSocialContext.setText(nativeAd.p());
        // INVISIBLE, not GONE, so the button keeps its space when hidden.
        nativeAdCallToAction.setVisibility(nativeAd.k() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.o());
        sponsoredLabel.setText(nativeAd.q());

        // The title and the call to action button are the clickable areas.
        List< View > clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.a(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Each call builds a new interstitial and drops the previous reference; the placement id comes
     * from string resources.
     */
    public void loadInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_fullscreen));

        List<String> testDevices = new ArrayList<>();
        testDevices.add("1ca6c6a3-8720-437a-9997-bdf600aeffc7");
        AdSettings.a(testDevices);

        interstitialAd.a(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {

            }

            @Override
            public void b(Ad ad) {
                // Interstitial ad is clicked
                Log.d("AdClass", "Interstitial ad clicked!");
            }

            @Override
            public void c(Ad ad) {
                // Interstitial ad impression logged
                Log.d("AdClass", "Interstitial ad impression logged!");
            }

            @Override
            public void d(Ad ad) {
                Log.e("AdClass", "Interstitial ad displayed.");
            }

            @Override
            public void e(Ad ad) {
                // Interstitial ad is dismissed
                Log.e("AdClass", "Interstitial ad dismissed.");
            }

            @Override
            public void a(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                Log.e("AdClass", "Interstitial ad failed to load: " + adError.b());
            }
        });
        interstitialAd.a();
    }

    /**
     * isVideo is passed on to inflateNativeAd, so null fails there on unboxing once the ad
     * arrives.
     */
    public void loadNativeAd(LinearLayout nativeAdLayout, Boolean isVideo) {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.facebook_nativead));

        List<String> testDevices = new ArrayList<>();
        testDevices.add("1ca6c6a3-8720-437a-9997-bdf600aeffc7");
        AdSettings.a(testDevices);

        nativeAd.a(new NativeAdListener() {

            @Override
            public void a(Ad ad) {
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate NativeAd into a container
                inflateNativeAd(nativeAd, nativeAdLayout, isVideo);
            }

            @Override
            public void a(Ad ad, AdError adError) {
            }

            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {
            }

            @Override
            public void d(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.i();
    }

    /**
     * Requires loadInterstitialAd to have run once, since interstitialAd is only assigned there.
     * When interstitialAd.b() is false, this only starts a new load and shows nothing.
     */
    public void showInterstitialAd() {
        if (interstitialAd.b()) {

            //Making Random choice
            Random r = new Random();
            // nextInt(3) + 1 gives 1 to 3 and only 2 shows the ad, so roughly one call in three
            // displays it.
            randomChoice = r.nextInt((maxChoice - minChoice) + 1) + minChoice;

            Log.e("AdClass", "showfullScreen: " + randomChoice);
            if (randomChoice == 2) {
                interstitialAd.c();
            }
        } else {
            loadInterstitialAd();
        }
    }
}
