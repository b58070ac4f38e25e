/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): every load
 * reports no fill, nothing is ever loaded and show() does nothing.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
