package app.core.util;

import callbacks.Callback;

import java.util.concurrent.atomic.AtomicInteger;

public final class CompletionRunnable implements Runnable {
    public final AtomicInteger pending;
    public final Callback callback;
    public final int mode;

    public CompletionRunnable(AtomicInteger pending, Callback callback, int mode) {
        this.mode = mode;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Mode only records where the post came from: 0 before the connect, 1 after it. Both run
        // the same onProbeDone.
        switch (this.mode) {
            default:
            case 0:
                PingScheduler.onProbeDone(pending, callback);
                break;
            case 1:
                PingScheduler.onProbeDone(pending, callback);
                break;
        }
    }
}
