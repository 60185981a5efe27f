package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads SDK not served): placeholder ads carry no media. */
public interface MediaContent {
}
