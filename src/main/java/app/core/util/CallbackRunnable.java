package app.core.util;

import callbacks.Callback;
import callbacks.ResultListener;
import servers.Server;

import java.util.concurrent.atomic.AtomicInteger;

public final class CallbackRunnable implements Runnable {
    public final ResultListener listener;
    public final Server pinger;
    public final Integer index;
    public final AtomicInteger pending;
    public final Callback callback;

    public CallbackRunnable(ResultListener listener, Server pinger, Integer index, AtomicInteger pending, Callback callback) {
        this.listener = listener;
        this.pinger = pinger;
        this.index = index;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void run() {
        // ping() runs on the calling thread and blocks it.
        Long latency = pinger.ping();

        // The listener gets the result before onProbeDone. An exception thrown by ping or the
        // listener skips onProbeDone.
        listener.onResult(latency, index);

        PingScheduler.onProbeDone(pending, callback);
    }
}
