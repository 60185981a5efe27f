package com.jaldezo.loadingview;

public final class BuildConfig {
}
