package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads SDK not served). */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
