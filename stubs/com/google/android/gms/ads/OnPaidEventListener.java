package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads SDK not served): a placeholder ad earns nothing, so it is never called. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
