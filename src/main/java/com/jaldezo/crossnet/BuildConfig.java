package com.jaldezo.crossnet;

public final class BuildConfig {
}
