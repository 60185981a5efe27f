/*
 * Holds the paused state of a Module.execute call in two L$ slots plus result and label; resuming
 * re-enters execute and returns its result.
 */
package com.github.kr328.clash.service.clash.module;

public final class ModuleExecuteContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    Object result;
    int label;
    final Module this$0;

    public ModuleExecuteContinuation(Module owner, ca.c_2 completion) {
        super(completion);
        this.this$0 = owner;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        this.label |= -2147483648;
        return this.this$0.execute(this);
    }
}
