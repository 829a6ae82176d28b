/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves. It serves
 * no real ads and reaches no network: loads succeed at once, on the main thread.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
