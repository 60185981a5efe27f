package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads SDK not served): full-screen ad events, all empty by default. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
