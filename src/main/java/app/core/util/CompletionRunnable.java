/*
 * Reports one finished probe to ServerSelector.onProbeDone, passing the shared pending counter and
 * completion callback, and never calls a per-server listener. PingRunnable posts it to the main
 * handler when a probe's generation no longer matches ServerSelector.activeCount. Mode 0, mode 1
 * and any other value all make the same call.
 */
package app.core.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.atomic.AtomicInteger;

public final class CompletionRunnable implements Runnable {
    public final AtomicInteger pending;
    public final Function0<Unit> callback;
    public final int mode;

    public CompletionRunnable(AtomicInteger pending, Function0<Unit> callback, int mode) {
        this.mode = mode;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (this.mode) {
            default:
            case 0:
                ServerSelector.onProbeDone(pending, callback);
                break;
            case 1:
                ServerSelector.onProbeDone(pending, callback);
                break;
        }
    }
}
