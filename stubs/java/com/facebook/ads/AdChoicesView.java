/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): only the members that AdClass calls,
 * under the names it calls them. Loading reports loaded at once with texts that say it is a
 * stand-in; showing does nothing visible.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The choices label of a native ad. */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
