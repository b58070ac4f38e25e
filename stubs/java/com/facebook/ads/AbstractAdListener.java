/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): every load
 * reports no fill, nothing is ever loaded and show() does nothing.
 */
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
