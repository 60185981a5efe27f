package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: nothing is fetched, every load
 * finishes on the main thread with a blank placeholder ad. The callers' members only.
 */
public final class MobileAds {
    /** Test switch of this stand-in (no SDK member): a non-null code makes every load fail with it. */
    public static volatile Integer failLoadsWith;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MobileAds() {
    }

    /** There is nothing to start, so the listener is called at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The SDK calls this listener later, once initialization has finished, not before
        // initialize returns.
        if (listener != null) listener.onInitializationComplete(new InitializationStatus() { });
    }

    /**
     * The configuration is dropped here, where the SDK applies it to later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /**
     * The stand-in's own (no SDK member), shared by its ad classes: a load finishes like the SDK's,
     * later and on the main thread, with the switch's error if one is set.
     */
    public static void finishLoad(Runnable loaded, LoadFailure failure) {
        MAIN.post(() -> {
            Integer code = failLoadsWith;
            if (code != null) failure.onFailed(new LoadAdError(code, "Load failed (stand-in switch)", "com.google.android.gms.ads"));
            else loaded.run();
        });
    }

    public interface LoadFailure {
        void onFailed(LoadAdError error);
    }
}
