/*
 * Measures the TCP connect time to a host and port on a worker thread, then caches the result and
 * reports it on the main handler. ServerSelector.activeCount is checked against this generation
 * before and after connecting. If it has moved on, a CompletionRunnable is posted instead, so
 * pending is still decremented but nothing is cached or sent to the listener. The finally block
 * removes the key from inFlight, which ends any PendingWaitRunnable polling the same key.
 */
package app.core.util;

import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

public final class PingRunnable implements Runnable {
    public final int generation;
    public final Pair hostPort;
    public final long key;
    public final AtomicInteger pending;
    public final Function0<Unit> callback;
    public final Function2<Long, Integer, Unit> listener;

    public PingRunnable(int generation, Pair hostPort, long key, AtomicInteger pending, Function0<Unit> callback, Function2<Long, Integer, Unit> listener) {
        this.generation = generation;
        this.hostPort = hostPort;
        this.key = key;
        this.pending = pending;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Checked first so a stale probe never opens a socket.
            if (generation != ServerSelector.activeCount.get()) {
                ServerSelector.mainHandler.post(new CompletionRunnable(pending, callback, 0));
                return;
            }
            int ms = -1;
            // A null hostPort skips the connect but still caches and reports latency -1.
            if (hostPort != null) {
                // The pair's first value must be a String and its second a Number.
                String host = (String) hostPort.getFirst();
                int port = ((Number) hostPort.getSecond()).intValue();
                Socket sock = new Socket();
                try {
                    long start = SystemClock.elapsedRealtime();
                    // 1800 ms connect timeout; a timeout, refusal or unresolvable host leaves ms
                    // at -1.
                    sock.connect(new InetSocketAddress(host, port), 1800);
                    int raw = (int) (SystemClock.elapsedRealtime() - start);
                    // Clamped so a connect measured at 0 ms reports 1; every successful probe is
                    // at least 1, never 0 or -1.
                    if (raw < 1) raw = 1;
                    ms = raw;
                } catch (Exception ignored) {
                } finally {
                    try {
                        // Closed in finally whether or not the connect succeeded.
                        sock.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            final int latency = ms;
            // Checked again because the connect can take up to 1.8 s, during which a new
            // generation may have started.
            if (generation != ServerSelector.activeCount.get()) {
                ServerSelector.mainHandler.post(new CompletionRunnable(pending, callback, 1));
                return;
            }
            // The cache is written before the finally removes the key from inFlight, so a waiting
            // PendingWaitRunnable that sees the key gone reads this value.
            ServerSelector.latencyCache.put(key, new PingResult(latency, SystemClock.elapsedRealtime()));
            ServerSelector.mainHandler.post(new ResultRunnable(generation, listener, key, latency, pending, callback, 0));
        } finally {
            ServerSelector.inFlight.remove(key);
        }
    }
}
