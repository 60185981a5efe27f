/*
 * Continuation state for LegacyMigration.migrate: o saves the incoming value in result, sets
 * label's sign bit, and calls migrate again with a null first argument and itself.
 */
package com.github.kr328.clash.service.data.migrations;

public final class MigrationContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    int label;
    Object result;

    public MigrationContinuation(ba.f continuation) {
        super(continuation);
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return LegacyMigration.migrate(null, this);
    }
}
