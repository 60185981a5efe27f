/*
 * Runs on a worker thread when another probe for the same key is already in flight. It polls
 * ServerSelector.inFlight every 40 ms until the key is removed, the deadline passes, or
 * ServerSelector.activeCount no longer equals this generation. It then posts the cached latency,
 * or -1, to the main handler in a ResultRunnable with mode 1. That runnable calls the listener if
 * the generation is still current and counts the probe down through onProbeDone.
 */
package app.core.util;

import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.atomic.AtomicInteger;

public final class PendingWaitRunnable implements Runnable {
    public final long key;
    public final int generation;
    public final Function2<Long, Integer, Unit> listener;
    public final AtomicInteger pending;
    public final Function0<Unit> callback;

    public PendingWaitRunnable(long key, int generation, Function2<Long, Integer, Unit> listener, AtomicInteger pending, Function0<Unit> callback) {
        this.key = key;
        this.generation = generation;
        this.listener = listener;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Wait for the running probe: connect timeout plus a margin.
        final long deadline = SystemClock.elapsedRealtime() + 1800 + 800L;
        // Sleeping here blocks the calling thread for up to about 2.6 s, so this must not run on
        // the main thread.
        while (ServerSelector.inFlight.contains(key)) {
            // A generation change ends the wait early; ResultRunnable then skips the listener but
            // still decrements pending.
            if (SystemClock.elapsedRealtime() >= deadline || generation != ServerSelector.activeCount.get()) break;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt stops the wait at once and the interrupt status is not restored.
                break;
            }
        }
        Integer cached = ServerSelector.latencyOf(key);
        // -1 stands for no result, the same value PingRunnable records when a connect fails.
        int latency = cached != null ? cached : -1;
        ServerSelector.mainHandler.post(new ResultRunnable(generation, listener, key, latency, pending, callback, 1));
    }

}
