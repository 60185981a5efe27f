package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in (Google Mobile Ads SDK not served): a banner that fetches nothing. A load ends on the
 * main thread with a blank placeholder showing the word "Ad", or with the stand-in switch's error.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The unit id is ignored here; the SDK loads ads for that unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This listener is dropped and never called; the SDK reports revenue through it.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void loadAd(AdRequest request) {
        MobileAds.finishLoad(() -> {
            if (destroyed) return;
            showPlaceholder();
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        }, error -> {
            if (!destroyed && listener != null) listener.onAdFailedToLoad(error);
        });
    }

    private void showPlaceholder() {
        removeAllViews();
        TextView word = new TextView(getContext());
        word.setText("Ad");
        word.setGravity(Gravity.CENTER);
        word.setTextColor(Color.rgb(55, 65, 81));
        word.setBackgroundColor(Color.rgb(229, 231, 235));
        int heightDp = adSize != null && adSize.getHeight() > 0 ? adSize.getHeight() : 50;
        int height = Math.round(heightDp * getResources().getDisplayMetrics().density);
        addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
