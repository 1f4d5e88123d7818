/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): only the members that AdClass calls,
 * under the names it calls them. Loading reports loaded at once with texts that say it is a
 * stand-in; showing does nothing visible.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Sets the listener. */
    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads: the stand-in is loaded at once. */
    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /** Whether the ad has a call to action. */
    public boolean hasCallToAction() {
        // True whenever loaded; the SDK answers from the served ad's call-to-action text.
        return loaded;
    }

    /** Title. */
    public String getAdvertiserName() {
        return "Ad stand-in";
    }

    /** Body. */
    public String getAdBodyText() {
        return "No ad service here: this is the stand-in's text for placement " + placementId + ".";
    }

    /** Call to action. */
    public String getAdCallToAction() {
        return "Stand-in";
    }

    /** Social context. */
    public String getAdSocialContext() {
        return "Stand-in ad";
    }

    /** Sponsored label. */
    public String getSponsoredTranslation() {
        return "Sponsored (stand-in)";
    }

    /** Unregisters the views registered for interaction: the stand-in keeps none. */
    public void unregisterView() {
    }

    /** Registers the ad's clickable views; their clicks report to the listener. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        // Ignores the media and icon views and never reports an impression; the SDK fills both and
        // logs impressions.
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }
}
