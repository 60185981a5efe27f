/*
 * Immutable latency cache entry: latency in ms and the elapsedRealtime when it was taken.
 * PingRunnable stores one per key in ServerSelector.latencyCache, with -1 latency for a failed
 * connect.
 */
package app.core.util;

public final class PingResult {
    public final int latencyMs;
    public final long timestamp;

    public PingResult(int latencyMs, long timestamp) {
        this.latencyMs = latencyMs;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof PingResult)) return false;
        PingResult other = (PingResult) obj;
        return this.latencyMs == other.latencyMs && this.timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        // The long timestamp is folded by XOR of its high and low 32 bits, then combined with the
        // latency.
        return latencyMs * 31 + (int) (timestamp ^ timestamp >>> 32);
    }

    @Override
    public String toString() {
        return "Entry(ms=" + latencyMs + ", at=" + timestamp + ")";
    }
}
