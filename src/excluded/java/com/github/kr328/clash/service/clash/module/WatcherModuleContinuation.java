/*
 * Holds the paused state of a WatcherModule.run call in two L$ slots plus result and label, and
 * re-enters run with itself on resume.
 */
package com.github.kr328.clash.service.clash.module;

public final class WatcherModuleContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    Object result;
    int label;
    final WatcherModule this$0;

    public WatcherModuleContinuation(WatcherModule owner, ca.c_2 completion) {
        super(completion);
        this.this$0 = owner;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        this.label |= -2147483648;
        this.this$0.run(this);
        // run's return value is dropped, so the resumer always gets COROUTINE_SUSPENDED.
        return kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
