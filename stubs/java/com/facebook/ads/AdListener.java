/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): every load
 * reports no fill, nothing is ever loaded and show() does nothing.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
