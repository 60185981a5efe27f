/*
 * Wraps one of two SelectionDao writes of a SelectionEntity as a Callable. caseIndex 0 hands the
 * item to insertAdapter.e; any other value binds it to a deleteOrUpdateAdapter statement and
 * executes that. Both paths return Unit and run between c() and o(), with k() in finally.
 */
package com.github.kr328.clash.service.data;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ProfileTask implements Callable {

    public final int caseIndex;

    public final SelectionDao dao;
    public final SelectionEntity item;

    public ProfileTask(SelectionDao dao, SelectionEntity item, int caseIndex) {
        this.caseIndex = caseIndex;
        this.dao = dao;
        this.item = item;
    }

    @Override
    public final Object call() {
        switch (caseIndex) {
            case 0: {
                androidx.room.p_2 database = (Database_Impl) dao.database;
                // Unlike the other branch, no statement is acquired here; the item goes straight
                // to e(), and k() still runs if e() throws.
                database.c();
                try {
                    ((InsertAdapter) dao.insertAdapter).e(item);
                    database.o();
                    return Unit.INSTANCE;
                } finally {
                    database.k();
                }
            }

            default: {
                androidx.room.p_2 database = (Database_Impl) dao.database;
                database.c();
                try {
                    DeleteOrUpdateAdapter adapter = (DeleteOrUpdateAdapter) dao.deleteOrUpdateAdapter;
                    androidx.sqlite.db.framework.l_2 statement = adapter.a();
                    try {
                        adapter.d(statement, item);
                        statement.f();
                    } finally {
                        // The statement is handed back even if f() throws, and k() in the outer
                        // finally still runs afterwards.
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
