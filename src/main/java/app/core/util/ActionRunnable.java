/*
 * Adapts a Kotlin no-argument function to Runnable so it can be posted to a handler or executor.
 * Every code value, including unknown ones through the default branch, ends in one call to the
 * callback.
 */
package app.core.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {
    public final Function0<Unit> callback;
    public final int code;

    public ActionRunnable(Function0<Unit> callback, int code) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (this.code) {
            default:
            case 0:
                callback.invoke();
                break;
            case 1:
                callback.invoke();
                break;
        }
    }
}
