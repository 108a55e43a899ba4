/*
 * Stand-in for the ad service's full-screen ad: no ad is ever served here, so isLoaded() stays
 * false, and show() only tells the listener that the ad was closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Calls onAdClosed even with no ad loaded, whereas the library's show() does nothing when no
     * ad is loaded.
     */
    public void show() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
