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
    public void a(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads: the stand-in is loaded at once. */
    public void i() {
        loaded = true;
        if (listener != null) {
            listener.a(this);
        }
    }

    /** Whether the ad has a call to action. */
    public boolean k() {
        return loaded;
    }

    /** Title. */
    public String m() {
        return "Ad stand-in";
    }

    /** Body. */
    public String n() {
        return "No ad service here: this is the stand-in's text for placement " + placementId + ".";
    }

    /** Call to action. */
    public String o() {
        return "Stand-in";
    }

    /** Social context. */
    public String p() {
        return "Stand-in ad";
    }

    /** Sponsored label. */
    public String q() {
        return "Sponsored (stand-in)";
    }

    /** Unregisters the views registered for interaction: the stand-in keeps none. */
    public void v() {
    }

    /** Registers the ad's clickable views; their clicks report to the listener. */
    public void a(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.b(NativeAd.this);
                    }
                }
            });
        }
    }
}
