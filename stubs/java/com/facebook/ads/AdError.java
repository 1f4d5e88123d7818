/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): only the members that AdClass calls,
 * under the names it calls them. Loading reports loaded at once with texts that say it is a
 * stand-in; showing does nothing visible.
 */
package com.facebook.ads;

/**
 * Holds only a message; the SDK's AdError also carries a numeric error code.
 */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The error message. */
    public String getErrorMessage() {
        return message;
    }
}
