/*
 * Holds the paused state of an EventLoopModule.run call in two L$ slots plus result and label, and
 * re-enters run with itself on resume.
 */
package com.github.kr328.clash.service.clash.module;

public final class EventLoopModuleContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    Object result;
    int label;
    final EventLoopModule this$0;

    public EventLoopModuleContinuation(EventLoopModule owner, ca.c_2 completion) {
        super(completion);
        this.this$0 = owner;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        this.label |= -2147483648;
        this.this$0.run(this);
        // run's return value is dropped, so whoever resumes this object always gets
        // COROUTINE_SUSPENDED back.
        return kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
