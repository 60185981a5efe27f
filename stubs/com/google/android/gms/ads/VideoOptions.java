package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads SDK not served): video settings of native ads; placeholders have no video. */
public final class VideoOptions {
    private VideoOptions() {
    }

    /**
     * Every setter drops its value here, while the SDK's builder keeps each one.
     */
    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public Builder setCustomControlsRequested(boolean requested) {
            return this;
        }

        public Builder setClickToExpandRequested(boolean requested) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
