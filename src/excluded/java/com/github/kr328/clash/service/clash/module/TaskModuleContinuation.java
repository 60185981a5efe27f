/*
 * Holds the paused state of a TaskModule.run call in one L$ slot plus result and label; resuming
 * re-enters run and returns its result.
 */
package com.github.kr328.clash.service.clash.module;

public final class TaskModuleContinuation extends ca.c_2 {
    Object L$0;
    Object result;
    int label;
    final TaskModule this$0;

    public TaskModuleContinuation(TaskModule owner, ca.c_2 completion) {
        super(completion);
        this.this$0 = owner;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        this.label |= -2147483648;
        return this.this$0.run(this);
    }
}
