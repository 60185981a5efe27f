package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads SDK not served): ad events, all empty by default. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }
}
