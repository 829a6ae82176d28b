/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves. It serves
 * no real ads and reaches no network: loads succeed at once, on the main thread.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
