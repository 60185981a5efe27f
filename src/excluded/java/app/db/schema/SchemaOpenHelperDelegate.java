/*
 * Builds, drops, opens and checks one of three SQLite schemas, with the version field chosen at
 * construction deciding which one for every call. One method runs the CREATE statements and writes
 * a per-schema hash row into room_master_table. Another drops that schema's tables. Others bind an
 * opened connection to the owning database object and walk its callback list, and the last two
 * check the live tables, one through SchemaValidator and one against expected TableInfo
 * descriptions. Both fields are final and every method re-reads them, so the version and database
 * type paired at construction hold for the life of the instance.
 */
package app.db.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.q_2;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import com.github.kr328.clash.service.data.Database_Impl;
import com.jaldezo.crossnet.db.CrossDatabase_Impl;

import dbutil.SchemaValidator;
import schemainfo.ColumnInfo;
import schemainfo.ForeignKeyInfo;
import schemainfo.IndexInfo;
import schemainfo.TableInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Each instance handles one schema: version 0 pairs with a WorkDatabase_Impl, 1 with a
 * Database_Impl and any other value with a CrossDatabase_Impl, and the methods cast database to
 * that type before reaching its mCallbacks list.
 */
public final class SchemaOpenHelperDelegate extends q_2 {
    // Selects the schema: 0 = WorkManager, 1 = Clash service data, anything else = CrossNet servers.
    public final int version;

    /**
     * The owning database object. b, h and i read its mCallbacks list, and i also stores the
     * opened connection on it.
     */
    public final RoomDatabase database;

    /**
     * Fixes version at 0, so the WorkDatabase_Impl parameter type guarantees that the version-0
     * casts in b, h and i succeed.
     */
    public SchemaOpenHelperDelegate(final WorkDatabase_Impl database) {
        super(12, 0);
        this.version = 0;
        this.database = database;
    }

    /**
     * Nothing here checks that rd matches i. A pairing such as i = 1 with a CrossDatabase_Impl
     * constructs fine but throws ClassCastException in the first of b, h or i to run, since only
     * those three cast database.
     */
    public SchemaOpenHelperDelegate(RoomDatabase rd, int i) {
        super(2, 0);
        this.version = i;
        this.database = rd;
    }

    /**
     * Creates the tables of the selected schema. Every CREATE uses IF NOT EXISTS, so a table
     * already in the file is skipped rather than causing a failure, but a table whose existing
     * columns differ is left as it is.
     */
    @Override
    public final void a(final FrameworkSQLiteDatabase db) {
        // version is final, so this branch choice matches the one b, h, i and k make for the same
        // instance.
        int version = this.version;
        switch (version) {
            case 0:
                // Dependency names WorkSpec as its parent before WorkSpec exists. SQLite accepts a
                // foreign key to a table that is not there yet and checks it only when rows
                // change, so this order works.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
                // These 25 columns, their types and their NOT NULL flags must stay in step with
                // the WorkSpec description in k. There a nullable column is passed false, so
                // editing one side alone makes k report a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
                // room_master_table is created in every branch. INSERT OR REPLACE with the fixed
                // id 42 means a second run of a overwrites the single row instead of adding
                // another.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Each branch writes its own hash literal, so the stored row differs by schema.
                // The text is stored exactly as written here.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
                return;
            case 1:
                // imported and pending have the same eleven-column layout, and k checks both with
                // the same expectations. A column change to either table needs the matching change
                // in k.
                db.execSQL("CREATE TABLE IF NOT EXISTS `imported` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, `total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `ageSecretKey` TEXT, PRIMARY KEY(`uuid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `pending` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, `total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `ageSecretKey` TEXT, PRIMARY KEY(`uuid`))");
                // selections is keyed on uuid then proxy, and its uuid references imported, not
                // pending. Once i turns on foreign keys, deleting or changing an imported uuid
                // cascades to that uuid's selections.
                db.execSQL("CREATE TABLE IF NOT EXISTS `selections` (`uuid` TEXT NOT NULL, `proxy` TEXT NOT NULL, `selected` TEXT NOT NULL, PRIMARY KEY(`uuid`, `proxy`), FOREIGN KEY(`uuid`) REFERENCES `imported`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5abd938506d67fdf089bd1060dd4db57')");
                return;
            default:
                db.execSQL("CREATE TABLE IF NOT EXISTS `server` (`id` INTEGER NOT NULL, `ip` TEXT, `support` TEXT, `flag` TEXT, `country` TEXT, `config` TEXT, `status` INTEGER NOT NULL, `cityen` TEXT, `citycn` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3822a475bea7a898ae9b3edb317fff5')");
        }
    }

    /**
     * Drops every table that the matching branch of a creates, leaving room_master_table in place,
     * then walks the callback list. IF EXISTS keeps each drop from failing when the table is
     * absent, for example on an empty file.
     */
    @Override
    public final void b(final FrameworkSQLiteDatabase db) {
        // One loop index serves all branches. Only one branch runs per call, so starting it at 0
        // once is enough.
        int i = 0;
        int version = this.version;
        RoomDatabase roomDatabase = this.database;
        switch (version) {
            case 0:
                db.execSQL("DROP TABLE IF EXISTS `Dependency`");
                db.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
                db.execSQL("DROP TABLE IF EXISTS `WorkTag`");
                db.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
                db.execSQL("DROP TABLE IF EXISTS `WorkName`");
                db.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
                db.execSQL("DROP TABLE IF EXISTS `Preference`");
                // The callbacks do nothing here; only the cast check on each entry remains.
                if (((WorkDatabase_Impl) roomDatabase).mCallbacks != null) {
                    int size = ((WorkDatabase_Impl) roomDatabase).mCallbacks.size();
                    while (i < size) {
                        ((DatabaseCallback) ((WorkDatabase_Impl) roomDatabase).mCallbacks.get(i)).getClass();
                        i++;
                    }
                }
                return;
            case 1:
                db.execSQL("DROP TABLE IF EXISTS `imported`");
                db.execSQL("DROP TABLE IF EXISTS `pending`");
                db.execSQL("DROP TABLE IF EXISTS `selections`");
                if (((Database_Impl) roomDatabase).mCallbacks != null) {
                    int size2 = ((Database_Impl) roomDatabase).mCallbacks.size();
                    while (i < size2) {
                        ((DatabaseCallback) ((Database_Impl) roomDatabase).mCallbacks.get(i)).getClass();
                        i++;
                    }
                }
                return;
            default:
                db.execSQL("DROP TABLE IF EXISTS `server`");
                List list = ((CrossDatabase_Impl) roomDatabase).mCallbacks;
                // A null list skips the walk and an empty list runs it zero times. Each entry is
                // cast to DatabaseCallback, so an entry of another type throws ClassCastException
                // and stops the loop.
                if (list != null) {
                    int size3 = list.size();
                    while (i < size3) {
                        ((DatabaseCallback) ((CrossDatabase_Impl) roomDatabase).mCallbacks.get(i)).getClass();
                        i++;
                    }
                }
        }
    }

    /**
     * Changes no tables. For the selected schema it only walks the owning database's callback
     * list, casting each entry to DatabaseCallback, with the same null and empty handling as b.
     */
    @Override
    public final void h(final FrameworkSQLiteDatabase db) {
        int i = 0;
        int version = this.version;
        RoomDatabase roomDatabase = this.database;
        switch (version) {
            case 0:
                if (((WorkDatabase_Impl) roomDatabase).mCallbacks != null) {
                    int size = ((WorkDatabase_Impl) roomDatabase).mCallbacks.size();
                    while (i < size) {
                        ((DatabaseCallback) ((WorkDatabase_Impl) roomDatabase).mCallbacks.get(i)).getClass();
                        i++;
                    }
                }
                return;
            case 1:
                if (((Database_Impl) roomDatabase).mCallbacks != null) {
                    int size2 = ((Database_Impl) roomDatabase).mCallbacks.size();
                    while (i < size2) {
                        ((DatabaseCallback) ((Database_Impl) roomDatabase).mCallbacks.get(i)).getClass();
                        i++;
                    }
                }
                return;
            default:
                List list = ((CrossDatabase_Impl) roomDatabase).mCallbacks;
                if (list != null) {
                    int size3 = list.size();
                    while (i < size3) {
                        ((DatabaseCallback) ((CrossDatabase_Impl) roomDatabase).mCallbacks.get(i)).getClass();
                        i++;
                    }
                }
        }
    }

    /**
     * Binds the just-opened connection to the owning database object, then notifies callbacks. In
     * the first two branches the connection is stored and foreign keys are enabled before
     * internalInitInvalidationTracker and any onOpen call. That order means statements issued from
     * those steps already run with the CASCADE clauses enforced.
     */
    @Override
    public final void i(final FrameworkSQLiteDatabase db) {
        int i = 0;
        int version = this.version;
        switch (version) {
            case 0:
                ((WorkDatabase_Impl) this.database).mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                ((WorkDatabase_Impl) this.database).internalInitInvalidationTracker(db);
                if (((WorkDatabase_Impl) this.database).mCallbacks != null) {
                    int size = ((WorkDatabase_Impl) this.database).mCallbacks.size();
                    while (i < size) {
                        ((DatabaseCallback) ((WorkDatabase_Impl) this.database).mCallbacks.get(i)).getClass();
                        // onOpen is called statically with the same db once per list entry. A list
                        // of three entries gives three calls, whatever each entry holds.
                        DatabaseCallback.onOpen(db);
                        i++;
                    }
                }
                return;
            case 1:
                ((Database_Impl) this.database).mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                ((Database_Impl) this.database).internalInitInvalidationTracker(db);
                if (((Database_Impl) this.database).mCallbacks != null) {
                    int size2 = ((Database_Impl) this.database).mCallbacks.size();
                    while (i < size2) {
                        ((DatabaseCallback) ((Database_Impl) this.database).mCallbacks.get(i)).getClass();
                        DatabaseCallback.onOpen(db);
                        i++;
                    }
                }
                return;
            default:
                ((CrossDatabase_Impl) this.database).mDatabase = db;
                ((CrossDatabase_Impl) this.database).internalInitInvalidationTracker(db);
                List list = ((CrossDatabase_Impl) this.database).mCallbacks;
                if (list != null) {
                    int size3 = list.size();
                    while (i < size3) {
                        ((DatabaseCallback) ((CrossDatabase_Impl) this.database).mCallbacks.get(i)).getClass();
                        DatabaseCallback.onOpen(db);
                        i++;
                    }
                }
        }
    }

    /**
     * The three branches are identical, so version makes no difference here. Any IOException from
     * SchemaValidator.validate is not caught and passes to the caller.
     */
    @Override
    public final void j(final FrameworkSQLiteDatabase db) throws IOException {
        int version = this.version;
        switch (version) {
            case 0:
                SchemaValidator.validate(db);
                return;
            case 1:
                SchemaValidator.validate(db);
                return;
            default:
                SchemaValidator.validate(db);
        }
    }

    /**
     * Checks the live schema one table at a time. For each table it builds the expected TableInfo
     * from columns, foreign keys and indices, reads the actual one with TableInfo.read, and
     * compares them with equals. The first mismatch returns a failed ValidationResult naming the
     * table and its entity class and printing both descriptions, and later tables are not read.
     * Success with a null message comes only after every table of the schema has matched.
     */
    @Override
    public final ValidationResult k(final FrameworkSQLiteDatabase db) throws IOException {
        int version = this.version;
        switch (version) {
            case 0:
                // Each ColumnInfo mirrors a column in a's create statement. The first number is
                // the column's place in the PRIMARY KEY (here 1 and 2 for the composite key, 0 for
                // a non-key column), and the boolean mirrors NOT NULL.
                HashMap hashMap = new HashMap(2);
                hashMap.put("work_spec_id", new ColumnInfo(1, 1, "work_spec_id", "TEXT", null, true));
                hashMap.put("prerequisite_id", new ColumnInfo(2, 1, "prerequisite_id", "TEXT", null, true));
                HashSet hashSet = new HashSet(2);
                // The two CASCADE strings correspond to the ON UPDATE and ON DELETE actions
                // written in a's Dependency statement. There are two entries because both key
                // columns reference WorkSpec.id.
                hashSet.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                hashSet.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
                HashSet hashSet2 = new HashSet(2);
                hashSet2.add(new IndexInfo("index_Dependency_work_spec_id", Arrays.asList("work_spec_id")));
                hashSet2.add(new IndexInfo("index_Dependency_prerequisite_id", Arrays.asList("prerequisite_id")));
                TableInfo tableInfo = new TableInfo("Dependency", hashMap, hashSet, hashSet2);
                TableInfo tr = TableInfo.read(db, "Dependency");
                // When equals reports a difference for Dependency, this returns at once. WorkSpec
                // and the five tables after it are then never read, so a report shows only the
                // first failing table.
                if (!tableInfo.equals(tr)) {
                    return new ValidationResult(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + tableInfo + "\n Found:\n" + tr);
                }
                // The capacity of 25 matches the 25 WorkSpec columns listed below and created in
                // a.
                HashMap hashMap2 = new HashMap(25);
                hashMap2.put("id", new ColumnInfo(1, 1, "id", "TEXT", null, true));
                hashMap2.put("state", new ColumnInfo(0, 1, "state", "INTEGER", null, true));
                hashMap2.put("worker_class_name", new ColumnInfo(0, 1, "worker_class_name", "TEXT", null, true));
                // input_merger_class_name is passed false because its column in a lacks NOT NULL.
                // required_network_type and content_uri_triggers below are the only other nullable
                // WorkSpec columns.
                hashMap2.put("input_merger_class_name", new ColumnInfo(0, 1, "input_merger_class_name", "TEXT", null, false));
                hashMap2.put("input", new ColumnInfo(0, 1, "input", "BLOB", null, true));
                hashMap2.put("output", new ColumnInfo(0, 1, "output", "BLOB", null, true));
                hashMap2.put("initial_delay", new ColumnInfo(0, 1, "initial_delay", "INTEGER", null, true));
                hashMap2.put("interval_duration", new ColumnInfo(0, 1, "interval_duration", "INTEGER", null, true));
                hashMap2.put("flex_duration", new ColumnInfo(0, 1, "flex_duration", "INTEGER", null, true));
                hashMap2.put("run_attempt_count", new ColumnInfo(0, 1, "run_attempt_count", "INTEGER", null, true));
                hashMap2.put("backoff_policy", new ColumnInfo(0, 1, "backoff_policy", "INTEGER", null, true));
                hashMap2.put("backoff_delay_duration", new ColumnInfo(0, 1, "backoff_delay_duration", "INTEGER", null, true));
                hashMap2.put("period_start_time", new ColumnInfo(0, 1, "period_start_time", "INTEGER", null, true));
                hashMap2.put("minimum_retention_duration", new ColumnInfo(0, 1, "minimum_retention_duration", "INTEGER", null, true));
                hashMap2.put("schedule_requested_at", new ColumnInfo(0, 1, "schedule_requested_at", "INTEGER", null, true));
                hashMap2.put("run_in_foreground", new ColumnInfo(0, 1, "run_in_foreground", "INTEGER", null, true));
                hashMap2.put("out_of_quota_policy", new ColumnInfo(0, 1, "out_of_quota_policy", "INTEGER", null, true));
                hashMap2.put("required_network_type", new ColumnInfo(0, 1, "required_network_type", "INTEGER", null, false));
                hashMap2.put("requires_charging", new ColumnInfo(0, 1, "requires_charging", "INTEGER", null, true));
                hashMap2.put("requires_device_idle", new ColumnInfo(0, 1, "requires_device_idle", "INTEGER", null, true));
                hashMap2.put("requires_battery_not_low", new ColumnInfo(0, 1, "requires_battery_not_low", "INTEGER", null, true));
                hashMap2.put("requires_storage_not_low", new ColumnInfo(0, 1, "requires_storage_not_low", "INTEGER", null, true));
                hashMap2.put("trigger_content_update_delay", new ColumnInfo(0, 1, "trigger_content_update_delay", "INTEGER", null, true));
                hashMap2.put("trigger_max_content_delay", new ColumnInfo(0, 1, "trigger_max_content_delay", "INTEGER", null, true));
                hashMap2.put("content_uri_triggers", new ColumnInfo(0, 1, "content_uri_triggers", "BLOB", null, false));
                // WorkSpec is the parent that the other tables reference and has no foreign keys
                // of its own, so its foreign-key set is empty. Its two indices match the CREATE
                // INDEX statements in a.
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(2);
                hashSet4.add(new IndexInfo("index_WorkSpec_schedule_requested_at", Arrays.asList("schedule_requested_at")));
                hashSet4.add(new IndexInfo("index_WorkSpec_period_start_time", Arrays.asList("period_start_time")));
                TableInfo tableInfo2 = new TableInfo("WorkSpec", hashMap2, hashSet3, hashSet4);
                TableInfo tr2 = TableInfo.read(db, "WorkSpec");
                if (!tableInfo2.equals(tr2)) {
                    return new ValidationResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tr2);
                }
                HashMap hashMap3 = new HashMap(2);
                hashMap3.put("tag", new ColumnInfo(1, 1, "tag", "TEXT", null, true));
                hashMap3.put("work_spec_id", new ColumnInfo(2, 1, "work_spec_id", "TEXT", null, true));
                HashSet hashSet5 = new HashSet(1);
                hashSet5.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet hashSet6 = new HashSet(1);
                hashSet6.add(new IndexInfo("index_WorkTag_work_spec_id", Arrays.asList("work_spec_id")));
                TableInfo tableInfo3 = new TableInfo("WorkTag", hashMap3, hashSet5, hashSet6);
                TableInfo tr3 = TableInfo.read(db, "WorkTag");
                if (!tableInfo3.equals(tr3)) {
                    return new ValidationResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tr3);
                }
                HashMap hashMap4 = new HashMap(2);
                hashMap4.put("work_spec_id", new ColumnInfo(1, 1, "work_spec_id", "TEXT", null, true));
                hashMap4.put("system_id", new ColumnInfo(0, 1, "system_id", "INTEGER", null, true));
                HashSet hashSet7 = new HashSet(1);
                hashSet7.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet hashSet8 = new HashSet(0);
                TableInfo tableInfo4 = new TableInfo("SystemIdInfo", hashMap4, hashSet7, hashSet8);
                TableInfo tr4 = TableInfo.read(db, "SystemIdInfo");
                if (!tableInfo4.equals(tr4)) {
                    return new ValidationResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tr4);
                }
                HashMap hashMap5 = new HashMap(2);
                hashMap5.put("name", new ColumnInfo(1, 1, "name", "TEXT", null, true));
                hashMap5.put("work_spec_id", new ColumnInfo(2, 1, "work_spec_id", "TEXT", null, true));
                HashSet hashSet9 = new HashSet(1);
                hashSet9.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet hashSet10 = new HashSet(1);
                hashSet10.add(new IndexInfo("index_WorkName_work_spec_id", Arrays.asList("work_spec_id")));
                TableInfo tableInfo5 = new TableInfo("WorkName", hashMap5, hashSet9, hashSet10);
                TableInfo tr5 = TableInfo.read(db, "WorkName");
                if (!tableInfo5.equals(tr5)) {
                    return new ValidationResult(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tr5);
                }
                HashMap hashMap6 = new HashMap(2);
                hashMap6.put("work_spec_id", new ColumnInfo(1, 1, "work_spec_id", "TEXT", null, true));
                hashMap6.put("progress", new ColumnInfo(0, 1, "progress", "BLOB", null, true));
                HashSet hashSet11 = new HashSet(1);
                hashSet11.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet hashSet12 = new HashSet(0);
                TableInfo tableInfo6 = new TableInfo("WorkProgress", hashMap6, hashSet11, hashSet12);
                TableInfo tr6 = TableInfo.read(db, "WorkProgress");
                if (!tableInfo6.equals(tr6)) {
                    return new ValidationResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + tableInfo6 + "\n Found:\n" + tr6);
                }
                HashMap hashMap7 = new HashMap(2);
                hashMap7.put("key", new ColumnInfo(1, 1, "key", "TEXT", null, true));
                hashMap7.put("long_value", new ColumnInfo(0, 1, "long_value", "INTEGER", null, false));
                HashSet hashSet13 = new HashSet(0);
                HashSet hashSet14 = new HashSet(0);
                TableInfo tableInfo7 = new TableInfo("Preference", hashMap7, hashSet13, hashSet14);
                TableInfo tr7 = TableInfo.read(db, "Preference");
                if (!tableInfo7.equals(tr7)) {
                    return new ValidationResult(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tr7);
                }
                // Reached only after all seven tables created in a's version-0 branch have
                // matched. room_master_table is not examined.
                return new ValidationResult(true, null);
            case 1:
                // imported is checked first, then pending, then selections. In both eleven-column
                // tables, ageSecretKey is the only nullable column and uuid is the single key
                // column.
                HashMap hashMap8 = new HashMap(11);
                hashMap8.put("uuid", new ColumnInfo(1, 1, "uuid", "TEXT", null, true));
                hashMap8.put("name", new ColumnInfo(0, 1, "name", "TEXT", null, true));
                hashMap8.put("type", new ColumnInfo(0, 1, "type", "TEXT", null, true));
                hashMap8.put("source", new ColumnInfo(0, 1, "source", "TEXT", null, true));
                hashMap8.put("interval", new ColumnInfo(0, 1, "interval", "INTEGER", null, true));
                hashMap8.put("upload", new ColumnInfo(0, 1, "upload", "INTEGER", null, true));
                hashMap8.put("download", new ColumnInfo(0, 1, "download", "INTEGER", null, true));
                hashMap8.put("total", new ColumnInfo(0, 1, "total", "INTEGER", null, true));
                hashMap8.put("expire", new ColumnInfo(0, 1, "expire", "INTEGER", null, true));
                hashMap8.put("createdAt", new ColumnInfo(0, 1, "createdAt", "INTEGER", null, true));
                hashMap8.put("ageSecretKey", new ColumnInfo(0, 1, "ageSecretKey", "TEXT", null, false));
                HashSet hashSet15 = new HashSet(0);
                HashSet hashSet16 = new HashSet(0);
                TableInfo tableInfo8 = new TableInfo("imported", hashMap8, hashSet15, hashSet16);
                TableInfo tr8 = TableInfo.read(db, "imported");
                if (!tableInfo8.equals(tr8)) {
                    return new ValidationResult(false, "imported(com.github.kr328.clash.service.data.Imported).\n Expected:\n" + tableInfo8 + "\n Found:\n" + tr8);
                }
                HashMap hashMap9 = new HashMap(11);
                hashMap9.put("uuid", new ColumnInfo(1, 1, "uuid", "TEXT", null, true));
                hashMap9.put("name", new ColumnInfo(0, 1, "name", "TEXT", null, true));
                hashMap9.put("type", new ColumnInfo(0, 1, "type", "TEXT", null, true));
                hashMap9.put("source", new ColumnInfo(0, 1, "source", "TEXT", null, true));
                hashMap9.put("interval", new ColumnInfo(0, 1, "interval", "INTEGER", null, true));
                hashMap9.put("upload", new ColumnInfo(0, 1, "upload", "INTEGER", null, true));
                hashMap9.put("download", new ColumnInfo(0, 1, "download", "INTEGER", null, true));
                hashMap9.put("total", new ColumnInfo(0, 1, "total", "INTEGER", null, true));
                hashMap9.put("expire", new ColumnInfo(0, 1, "expire", "INTEGER", null, true));
                hashMap9.put("createdAt", new ColumnInfo(0, 1, "createdAt", "INTEGER", null, true));
                hashMap9.put("ageSecretKey", new ColumnInfo(0, 1, "ageSecretKey", "TEXT", null, false));
                HashSet hashSet17 = new HashSet(0);
                HashSet hashSet18 = new HashSet(0);
                TableInfo tableInfo9 = new TableInfo("pending", hashMap9, hashSet17, hashSet18);
                TableInfo tr9 = TableInfo.read(db, "pending");
                if (!tableInfo9.equals(tr9)) {
                    return new ValidationResult(false, "pending(com.github.kr328.clash.service.data.Pending).\n Expected:\n" + tableInfo9 + "\n Found:\n" + tr9);
                }
                HashMap hashMap10 = new HashMap(3);
                hashMap10.put("uuid", new ColumnInfo(1, 1, "uuid", "TEXT", null, true));
                hashMap10.put("proxy", new ColumnInfo(2, 1, "proxy", "TEXT", null, true));
                hashMap10.put("selected", new ColumnInfo(0, 1, "selected", "TEXT", null, true));
                HashSet hashSet19 = new HashSet(1);
                // The only foreign key maps selections.uuid to imported.uuid with CASCADE actions,
                // mirroring a. No index is expected, so the index set is empty.
                hashSet19.add(new ForeignKeyInfo("imported", "CASCADE", "CASCADE", Arrays.asList("uuid"), Arrays.asList("uuid")));
                HashSet hashSet20 = new HashSet(0);
                TableInfo tableInfo10 = new TableInfo("selections", hashMap10, hashSet19, hashSet20);
                TableInfo tr10 = TableInfo.read(db, "selections");
                if (!tableInfo10.equals(tr10)) {
                    return new ValidationResult(false, "selections(com.github.kr328.clash.service.data.Selection).\n Expected:\n" + tableInfo10 + "\n Found:\n" + tr10);
                }
                return new ValidationResult(true, null);
            default:
                // Any version other than 0 or 1 checks only the server table. id is the single
                // INTEGER key column, status and type are NOT NULL integers, and the other seven
                // text columns may be null, as in a's default branch.
                HashMap hashMap11 = new HashMap(10);
                hashMap11.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
                hashMap11.put("ip", new ColumnInfo(0, 1, "ip", "TEXT", null, false));
                hashMap11.put("support", new ColumnInfo(0, 1, "support", "TEXT", null, false));
                hashMap11.put("flag", new ColumnInfo(0, 1, "flag", "TEXT", null, false));
                hashMap11.put("country", new ColumnInfo(0, 1, "country", "TEXT", null, false));
                hashMap11.put("config", new ColumnInfo(0, 1, "config", "TEXT", null, false));
                hashMap11.put("status", new ColumnInfo(0, 1, "status", "INTEGER", null, true));
                hashMap11.put("cityen", new ColumnInfo(0, 1, "cityen", "TEXT", null, false));
                hashMap11.put("citycn", new ColumnInfo(0, 1, "citycn", "TEXT", null, false));
                hashMap11.put("type", new ColumnInfo(0, 1, "type", "INTEGER", null, true));
                HashSet hashSet21 = new HashSet(0);
                HashSet hashSet22 = new HashSet(0);
                // server has no foreign keys or indices, so both sets passed here are empty.
                TableInfo tableInfo11 = new TableInfo("server", hashMap11, hashSet21, hashSet22);
                TableInfo tr11 = TableInfo.read(db, "server");
                if (!tableInfo11.equals(tr11)) {
                    return new ValidationResult(false, "server(com.jaldezo.crossnet.bean.ServerBean).\n Expected:\n" + tableInfo11 + "\n Found:\n" + tr11);
                }
                // Reached only when the server table matched. As in the other branches,
                // room_master_table is not examined.
                return new ValidationResult(true, null);
        }
    }
}
