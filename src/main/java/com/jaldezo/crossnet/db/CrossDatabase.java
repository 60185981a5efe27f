package com.jaldezo.crossnet.db;

import androidx.room.RoomDatabase;

import task.holder.DataHolder;

import migration.DatabaseMigration;

public abstract class CrossDatabase extends RoomDatabase {
    /**
     * Public mutable static that this class never assigns, so it stays null until set.
     */
    public static CrossDatabase instance;
    public static final DatabaseMigration cacheConfig = new DatabaseMigration(1, 2, 8);

    public abstract DataHolder getDao();
}
