package com.google.android.gms.ads;

import java.util.List;

/** Stand-in (Google Mobile Ads SDK not served): test devices mean nothing when nothing is fetched. */
public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
