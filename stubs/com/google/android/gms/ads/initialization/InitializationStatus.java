package com.google.android.gms.ads.initialization;

/** Stand-in (Google Mobile Ads SDK not served): the status handed to the init listener. */
public interface InitializationStatus {
}
