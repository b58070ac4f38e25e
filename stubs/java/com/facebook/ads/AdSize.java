/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): every load
 * reports no fill, nothing is ever loaded and show() does nothing.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
