/*
 * Stores ServerBean rows in the server table of a Room database and reads them back. insertAll
 * writes a whole list in one transaction, deleteAll empties the table with a shared prepared
 * statement, and loadAll turns every row into a ServerBean. Each method calls
 * assertNotSuspendingTransaction first, so all three are blocking calls that must not run inside a
 * suspending transaction. Insertion binds the ten columns in a fixed order, and loadAll passes
 * them to the ServerBean constructor in that same order, so a column change must update both
 * places.
 */
package com.jaldezo.crossnet.db

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.jaldezo.crossnet.bean.ServerBean

/**
 * The constructor takes a CrossDatabase and keeps it as a plain RoomDatabase, the only type the
 * statements and the query helper need.
 */
public class ServerDao_Impl(
  __db: CrossDatabase
) : ServerDao {
  private val __db: RoomDatabase
  
  /**
   * Built once per DAO, so each insertAll reuses the same SQL instead of compiling it for every
   * call.
   */
  private val __insertAdapterOfServerBean: EntityInsertionAdapter<ServerBean>
  
  /**
   * A shared statement that must be acquired before use and released afterwards so later calls can
   * reuse it.
   */
  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertAdapterOfServerBean = object : EntityInsertionAdapter<ServerBean>(__db) {
      // OR IGNORE (the DAO's IGNORE strategy) skips a row whose id is already stored and keeps the
      // stored row, so the rest of the batch still goes in.
      public override fun createQuery(): String =
          "INSERT OR IGNORE INTO `server` (`id`,`ip`,`support`,`flag`,`country`,`config`,`status`,`cityen`,`citycn`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?)"
      // Placeholder numbers follow the column list in the query above. A null string binds SQL
      // NULL, for example a bean with no ip binds NULL at 2, while status and type are Ints
      // widened to Long.
      public override fun bind(statement: SupportSQLiteStatement, entity: ServerBean) {
        statement.bindLong(1, entity.getId())
        val _tmpIp: String? = entity.getIp()
        if (_tmpIp == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmpIp)
        }
        val _tmpSupport: String? = entity.getSupport()
        if (_tmpSupport == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpSupport)
        }
        val _tmpFlag: String? = entity.getFlag()
        if (_tmpFlag == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpFlag)
        }
        val _tmpCountry: String? = entity.getCountry()
        if (_tmpCountry == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpCountry)
        }
        val _tmpConfig: String? = entity.getConfig()
        if (_tmpConfig == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpConfig)
        }
        statement.bindLong(7, entity.getStatus().toLong())
        val _tmpCityen: String? = entity.getCityen()
        if (_tmpCityen == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpCityen)
        }
        val _tmpCitycn: String? = entity.getCitycn()
        if (_tmpCitycn == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpCitycn)
        }
        statement.bindLong(10, entity.getType().toLong())
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // The condition 1 = 1 matches every row, so the statement clears the whole table.
        val _query: String = "DELETE FROM server WHERE 1 = 1"
        return _query
      }
    }
  }
  
  /**
   * If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
   * whole batch, so the list is stored all or nothing. An empty list commits an empty transaction.
   */
  public override fun insertAll(servers: List<ServerBean>) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertAdapterOfServerBean.insert(servers)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }
  
  public override fun deleteAll() {
    __db.assertNotSuspendingTransaction()
    // The statement is taken before the transaction opens and handed back in finally after it
    // closes, so it returns to the shared pool even when the delete fails.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfDeleteAll.release(_stmt)
    }
  }
  
  /**
   * The declared type is nullable, but this body always returns a list, which is empty when the
   * table has no rows.
   */
  public override fun loadAll(): MutableList<ServerBean>? {
    val _sql: String = "SELECT * FROM server WHERE 1 = 1"
    // Zero bind arguments, because the SQL has no placeholders.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Indexes are looked up by name once, before the loop, so the column order of SELECT * does
      // not matter. A renamed or missing column throws here.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _columnIndexOfIp: Int = getColumnIndexOrThrow(_cursor, "ip")
      val _columnIndexOfSupport: Int = getColumnIndexOrThrow(_cursor, "support")
      val _columnIndexOfFlag: Int = getColumnIndexOrThrow(_cursor, "flag")
      val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_cursor, "country")
      val _columnIndexOfConfig: Int = getColumnIndexOrThrow(_cursor, "config")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
      val _columnIndexOfCityen: Int = getColumnIndexOrThrow(_cursor, "cityen")
      val _columnIndexOfCitycn: Int = getColumnIndexOrThrow(_cursor, "citycn")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
      // Sized from the row count so the list does not grow while rows are added.
      val _result: MutableList<ServerBean> = ArrayList<ServerBean>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: ServerBean
        val _tmpId: Long
        _tmpId = _cursor.getLong(_columnIndexOfId)
        val _tmpIp: String?
        if (_cursor.isNull(_columnIndexOfIp)) {
          _tmpIp = null
        } else {
          _tmpIp = _cursor.getString(_columnIndexOfIp)
        }
        val _tmpSupport: String?
        if (_cursor.isNull(_columnIndexOfSupport)) {
          _tmpSupport = null
        } else {
          _tmpSupport = _cursor.getString(_columnIndexOfSupport)
        }
        val _tmpFlag: String?
        if (_cursor.isNull(_columnIndexOfFlag)) {
          _tmpFlag = null
        } else {
          _tmpFlag = _cursor.getString(_columnIndexOfFlag)
        }
        val _tmpCountry: String?
        if (_cursor.isNull(_columnIndexOfCountry)) {
          _tmpCountry = null
        } else {
          _tmpCountry = _cursor.getString(_columnIndexOfCountry)
        }
        val _tmpConfig: String?
        if (_cursor.isNull(_columnIndexOfConfig)) {
          _tmpConfig = null
        } else {
          _tmpConfig = _cursor.getString(_columnIndexOfConfig)
        }
        val _tmpStatus: Int
        _tmpStatus = _cursor.getInt(_columnIndexOfStatus)
        val _tmpCityen: String?
        if (_cursor.isNull(_columnIndexOfCityen)) {
          _tmpCityen = null
        } else {
          _tmpCityen = _cursor.getString(_columnIndexOfCityen)
        }
        val _tmpCitycn: String?
        if (_cursor.isNull(_columnIndexOfCitycn)) {
          _tmpCitycn = null
        } else {
          _tmpCitycn = _cursor.getString(_columnIndexOfCitycn)
        }
        val _tmpType: Int
        _tmpType = _cursor.getInt(_columnIndexOfType)
        // These arguments follow the constructor's parameter order, which matches the insert's
        // column order.
        _item = ServerBean(_tmpId,_tmpIp,_tmpSupport,_tmpFlag,_tmpCountry,_tmpConfig,_tmpStatus,_tmpCityen,_tmpCitycn,_tmpType)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when a row fails to
      // map.
      _cursor.close()
      _statement.release()
    }
  }
}
