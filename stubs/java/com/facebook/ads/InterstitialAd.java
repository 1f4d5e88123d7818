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
    public void a(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads: the stand-in is loaded at once. */
    public void a() {
        loaded = true;
        if (listener != null) {
            listener.a(this);
        }
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad: nothing visible, only the displayed and dismissed reports. */
    public boolean c() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.d(this);
            listener.e(this);
        }
        return true;
    }
}
