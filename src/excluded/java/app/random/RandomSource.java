/*
 * Base for random sources: subclasses supply raw 64-bit values and inherit a bounded draw in
 * 0..1200. The static block picks the shared PLATFORM_SOURCE once.
 */
package app.random;

import version.VersionInfo;

import platform.PlatformRandomSource;

public abstract class RandomSource {
    public static final DelegatingRandomSource DEFAULT_INSTANCE = new DelegatingRandomSource();
    public static final JdkRandomSource PLATFORM_SOURCE;

    static {
        Integer sdkVer = VersionInfo.sdkInt;
        boolean belowApi34;

        // A null sdkInt counts as API 34 or later and selects PlatformRandomSource.
        if (sdkVer != null && sdkVer < 34) {
            belowApi34 = true;
        } else {
            belowApi34 = false;
        }
        if (belowApi34) {
            PLATFORM_SOURCE = new ThreadLocalRandomSource();
        } else {
            PLATFORM_SOURCE = new PlatformRandomSource();
        }
    }

    public RandomSource() {
    }

    public long nextBoundedLong() {
        while (true) {
            // The unsigned shift leaves a non-negative value. The check rejects draws from the
            // last incomplete block of 1201, where adding 1200 overflows, so each remainder is
            // equally likely. Example: value 2403 gives remainder 1.
            long value = nextRawLong() >>> 1;
            long remainder = value % 1201L;
            if (value - remainder + 1200 >= 0) {
                return remainder;
            }
        }
    }

    public abstract long nextRawLong();

    public long nextLongSafe() {
        return nextBoundedLong();
    }

    public RandomSource(int i) {
    }
}
