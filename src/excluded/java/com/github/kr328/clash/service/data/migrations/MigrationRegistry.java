/*
 * Holds the migration array, which has a single h_2 entry built from 1, 2 and 7, plus
 * FallbackMigration.INSTANCE as the fallback.
 */
package com.github.kr328.clash.service.data.migrations;

import app.db.schema.h_2;

public abstract class MigrationRegistry {
    public static final FallbackMigration fallback;
    public static final p1.a_2[] migrations;

    static {
        p1.a_2[] all = {new h_2(1, 2, 7)};
        migrations = all;
        fallback = FallbackMigration.INSTANCE;
    }
}
