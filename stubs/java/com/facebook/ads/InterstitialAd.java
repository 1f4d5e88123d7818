/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): only the members that AdClass calls,
 * under the names it calls them. Loading reports loaded at once with texts that say it is a
 * stand-in; showing does nothing visible.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads: the stand-in is loaded at once. */
    public void loadAd() {
        loaded = true;
        if (listener != null) {
            // Called before loadAd returns; the SDK calls it only after a network load.
            listener.onAdLoaded(this);
        }
    }

    /** Whether an ad is loaded. */
    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad: nothing visible, only the displayed and dismissed reports. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            // Sent at once, whereas the SDK waits for the user to close the ad.
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
