package com.google.ads.mediation.admob;

/** Stand-in (Google Mobile Ads SDK not served): only names the network whose request extras are set. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
