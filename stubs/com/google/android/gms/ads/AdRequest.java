package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in (Google Mobile Ads SDK not served): a request that is never sent anywhere. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Extras are dropped here; the SDK keeps them.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
