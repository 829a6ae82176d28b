/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves. It serves
 * no real ads and reaches no network: loads succeed at once, on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
