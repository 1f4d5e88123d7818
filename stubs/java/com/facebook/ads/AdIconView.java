/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): only the members that AdClass calls,
 * under the names it calls them. Loading reports loaded at once with texts that say it is a
 * stand-in; showing does nothing visible.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The icon of a native ad; the stand-in shows none. */
public class AdIconView extends ImageView {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
