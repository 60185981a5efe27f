/*
 * Immutable bundle of retry settings built by ConfigProvider.createConfig. It holds an absolute
 * expiry (epoch milliseconds there), a ProxyController, an x2_2 policy, two doubles and an integer
 * attempt cap. The fields are final and copied from the constructor unchecked.
 */
package app.config;

import proxy.ProxyController;

import com.google.android.gms.internal.ads.x2_2;

public final class RetryConfig {
    public final long expiresAt;
    public final ProxyController backoff;
    public final x2_2 retryPolicy;
    public final double initialDelay;
    public final double backoffFactor;
    public final int maxAttempts;

    public RetryConfig(long expiresAt, ProxyController backoff, x2_2 retryPolicy, double initialDelay, double backoffFactor, int maxAttempts) {
        this.expiresAt = expiresAt;
        this.backoff = backoff;
        this.retryPolicy = retryPolicy;
        this.initialDelay = initialDelay;
        this.backoffFactor = backoffFactor;
        this.maxAttempts = maxAttempts;
    }
}
