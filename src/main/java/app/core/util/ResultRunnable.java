package app.core.util;

import callbacks.Callback;
import callbacks.ResultListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class ResultRunnable implements Runnable {
    public final int generation;
    public final ResultListener listener;
    public final long key;
    public final int latency;
    public final AtomicInteger pending;
    public final Callback callback;
    public final int mode;

    public ResultRunnable(int generation, ResultListener listener, long key, int latency, AtomicInteger pending, Callback callback, int mode) {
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
        // Mode 0 comes from PingRunnable and mode 1 from PendingWaitRunnable. Their behaviour is
        // identical.
        switch (this.mode) {
            default:
            case 0:
                // The generation is checked again at delivery, since it may change between post
                // and run. onProbeDone still runs for stale results so the pending count
                // completes.
                if (generation == PingScheduler.activeCount.get()) {
                    listener.onResult(key, latency);
                }
                PingScheduler.onProbeDone(pending, callback);
                break;
            case 1:
                if (generation == PingScheduler.activeCount.get()) {
                    listener.onResult(key, latency);
                }
                PingScheduler.onProbeDone(pending, callback);
                break;
        }
    }
}
