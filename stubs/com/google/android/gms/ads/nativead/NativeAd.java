package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * Stand-in (Google Mobile Ads SDK not served): a placeholder native ad with set texts, no icon and
 * no media; nothing was fetched for it.
 */
public class NativeAd {
    public NativeAd() {
    }

    public String getHeadline() {
        return "Sponsored";
    }

    public String getBody() {
        return "Placeholder ad: no ads are fetched in this build.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Ad";
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /**
     * Does nothing here, while the SDK's destroy releases the ad's resources.
     */
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
