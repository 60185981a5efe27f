package app.core.util;

import callbacks.Callback;

public final class ActionRunnable implements Runnable {
    public final Callback callback;
    public final int code;

    public ActionRunnable(Callback callback, int code) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both codes call onDone, and any unknown code falls to case 0. The code therefore never
        // changes behaviour.
        switch (this.code) {
            default:
            case 0:
                callback.onDone();
                break;
            case 1:
                callback.onDone();
                break;
        }
    }
}
