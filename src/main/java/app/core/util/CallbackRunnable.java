package app.core.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import com.jaldezo.crossnet.bean.ServerBean;

import java.util.concurrent.atomic.AtomicInteger;

public final class CallbackRunnable implements Runnable {
    public final Function2<Long, Integer, Unit> listener;
    public final ServerBean pinger;
    public final Integer index;
    public final AtomicInteger pending;
    public final Function0<Unit> callback;

    public CallbackRunnable(Function2<Long, Integer, Unit> listener, ServerBean pinger, Integer index, AtomicInteger pending, Function0<Unit> callback) {
        this.listener = listener;
        this.pinger = pinger;
        this.index = index;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A cached latency: the listener gets the server's id and that latency.
        Long id = pinger.id();

        // The listener gets the result before onProbeDone. An exception thrown by the listener
        // skips onProbeDone.
        listener.invoke(id, index);

        ServerSelector.onProbeDone(pending, callback);
    }
}
