/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): every load
 * reports no fill, nothing is ever loaded and show() does nothing.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Every load here ends in no fill, reported on the main thread. */
    static void reportNoFill(final AdListener listener, final Ad ad) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ad, NO_FILL);
                }
            });
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
