/*
 * Runs on the main handler to deliver one probe's latency. The listener gets the key and latency
 * only if the generation still equals ServerSelector.activeCount. onProbeDone runs in both cases,
 * so pending is decremented even for stale results.
 */
package app.core.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.atomic.AtomicInteger;

public final class ResultRunnable implements Runnable {
    public final int generation;
    public final Function2<Long, Integer, Unit> listener;
    public final long key;
    public final int latency;
    public final AtomicInteger pending;
    public final Function0<Unit> callback;
    public final int mode;

    public ResultRunnable(int generation, Function2<Long, Integer, Unit> listener, long key, int latency, AtomicInteger pending, Function0<Unit> callback, int mode) {
        this.mode = mode;
        this.generation = generation;
        this.listener = listener;
        this.key = key;
        this.latency = latency;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void run() {
        // PingRunnable posts mode 0 and PendingWaitRunnable mode 1; both branches and the default
        // behave the same.
        switch (this.mode) {
            default:
            case 0:
                if (generation == ServerSelector.activeCount.get()) {
                    // The listener runs before onProbeDone; if it throws, onProbeDone is not
                    // reached for this probe.
                    listener.invoke(key, latency);
                }
                ServerSelector.onProbeDone(pending, callback);
                break;
            case 1:
                if (generation == ServerSelector.activeCount.get()) {
                    listener.invoke(key, latency);
                }
                ServerSelector.onProbeDone(pending, callback);
                break;
        }
    }
}
