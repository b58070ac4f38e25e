/*
 * Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt here): every load reports no
 * fill, nothing is ever loaded and show() does nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
