/*
 * Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt here): every load reports no
 * fill, nothing is ever loaded and show() does nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
