/*
 * Room database with one entity, ServerBean, at schema version 2. It exposes ServerDao and a
 * migration from version 1 that rebuilds the table.
 */
package com.jaldezo.crossnet.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.jaldezo.crossnet.bean.ServerBean;

@Database(entities = {ServerBean.class}, version = 2, exportSchema = false)
public abstract class CrossDatabase extends RoomDatabase {
    // INSTANCE starts as null; this class declares it but never assigns it.
    public static CrossDatabase INSTANCE;
    /** Version 1 kept the list in t_server; the table is only a cache, so it is rebuilt. */
    public static final Migration MIGRATION = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `t_server`");
            // This column list must match the table Room derives from ServerBean, or Room's
            // validation after migrate fails when a version 1 database is opened.
            db.execSQL("CREATE TABLE IF NOT EXISTS `server` (`id` INTEGER NOT NULL, `ip` TEXT, `support` TEXT, `flag` TEXT, "
                    + "`country` TEXT, `config` TEXT, `status` INTEGER NOT NULL, `cityen` TEXT, `citycn` TEXT, "
                    + "`type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };

    public abstract ServerDao serverDao();
}
