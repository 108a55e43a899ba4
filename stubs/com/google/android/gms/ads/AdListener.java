/*
 * Stand-in for the ad service's listener: callers override the callbacks they need.
 */
package com.google.android.gms.ads;

/**
 * Concrete here, unlike the ad library's abstract AdListener.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
