package app.core.util;

import android.os.SystemClock;

import callbacks.Callback;
import callbacks.ResultListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class PendingWaitRunnable implements Runnable {
    public final long key;
    public final int generation;
    public final ResultListener listener;
    public final AtomicInteger pending;
    public final Callback callback;

    public PendingWaitRunnable(long key, int generation, ResultListener listener, AtomicInteger pending, Callback callback) {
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
        // Polls every 40 ms while another probe for the same key is running. It stops at the
        // deadline (1800 + 800 = 2600 ms), on a generation change or on interrupt.
        while (PingScheduler.inFlight.contains(key)) {
            if (SystemClock.elapsedRealtime() >= deadline || generation != PingScheduler.activeCount.get()) break;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                break;
            }
        }
        // The cached latency is used when present and -1 otherwise. Mode 1 marks the result as
        // coming from this waiting path.
        Integer cached = PingScheduler.latencyOf(key);
        int latency = cached != null ? cached : -1;
        PingScheduler.mainHandler.post(new ResultRunnable(generation, listener, key, latency, pending, callback, 1));
    }

}
