/*
 * Holds the paused state of a ConfigModule.run call: five L$ slots, the last resume result and
 * label. Resuming re-enters run with this object and returns run's result.
 */
package com.github.kr328.clash.service.clash.module;

public final class ConfigModuleContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object result;
    int label;
    final ConfigModule this$0;

    public ConfigModuleContinuation(ConfigModule owner, ca.c_2 completion) {
        super(completion);
        this.this$0 = owner;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        // -2147483648 is Integer.MIN_VALUE, so only label's sign bit is set and its low bits are
        // kept.
        this.label |= -2147483648;
        return this.this$0.run(this);
    }
}
