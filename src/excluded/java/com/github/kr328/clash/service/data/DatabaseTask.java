/*
 * Wraps one of two ProfileDao writes of a ProfileEntity as a Callable. caseIndex 0 runs the
 * payload through insertAdapter and returns the long from statement.e(); any other value runs it
 * through deleteOrUpdateAdapter and returns Unit.
 */
package com.github.kr328.clash.service.data;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DatabaseTask implements Callable {

    public final int caseIndex;

    public final ProfileDao owner;
    public final ProfileEntity payload;

    public DatabaseTask(ProfileDao owner, ProfileEntity payload, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        switch (caseIndex) {
            case 0: {
                androidx.room.p_2 database = (Database_Impl) owner.database;
                // c() and the k() in finally bracket all the work, so k runs even if binding or
                // executing throws; o() is reached only when the statement finished without error.
                database.c();
                try {
                    InsertAdapter adapter = (InsertAdapter) owner.insertAdapter;
                    androidx.sqlite.db.framework.l_2 statement = adapter.a();
                    long rowId;
                    try {
                        adapter.d(statement, this.payload);
                        rowId = statement.e();
                    } finally {
                        // The statement goes back to the adapter even on failure, and this happens
                        // before o() or k() run.
                        adapter.c(statement);
                    }
                    database.o();
                    return rowId;
                } finally {
                    database.k();
                }
            }

            // Any caseIndex other than 0 lands here, for example 1 or -5, and the same c/o/k
            // bracketing applies.
            default: {
                androidx.room.p_2 database = (Database_Impl) owner.database;
                database.c();
                try {
                    DeleteOrUpdateAdapter adapter = (DeleteOrUpdateAdapter) owner.deleteOrUpdateAdapter;
                    androidx.sqlite.db.framework.l_2 statement = adapter.a();
                    try {
                        adapter.d(statement, this.payload);
                        statement.f();
                    } finally {
                        adapter.c(statement);
                    }
                    database.o();
                    return Unit.INSTANCE;
                } finally {
                    database.k();
                }
            }
        }
    }
}
