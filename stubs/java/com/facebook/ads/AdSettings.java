/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): only the members that AdClass calls,
 * under the names it calls them. Loading reports loaded at once with texts that say it is a
 * stand-in; showing does nothing visible.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {

    static final List<String> testDevices = new ArrayList<>();

    /** Adds test device ids. */
    public static void addTestDevices(List<String> devices) {
        // Only stores the ids; the SDK serves test ads to the listed devices.
        testDevices.addAll(devices);
    }
}
