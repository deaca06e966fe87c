/*
 * Implements the offline delivery DAO over a RoomDatabase by binding SQL parameters by position
 * and reading cursors column by column. The constructor builds one insert adapter, one delete
 * adapter and four reusable update statements. Every write then runs through CoroutinesRoom inside
 * its own transaction, acquiring a compiled statement, binding values by 1-based index and
 * releasing it afterwards. Reads acquire a pooled query, map cursor rows into OfflineOrderDelivery
 * objects or a Boolean, and close the cursor before returning, while the Flow variant re-runs its
 * query whenever the table changes.
 */
package com.melnolio.delivery.orders.data

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class OfflineDeliveryDao_Impl(
    __db: RoomDatabase,
) : OfflineDeliveryDao {
  private val __db: RoomDatabase

  /**
   * Holds the INSERT OR IGNORE statement and binds each entity's five fields into it, reused by
   * every insertOrIgnore call.
   */
  private val __insertionAdapterOfOfflineOrderDelivery:
      EntityInsertionAdapter<OfflineOrderDelivery>

  /**
   * Deletes rows by matching orderId only; the other fields of the passed entities are not
   * consulted.
   */
  private val __deletionAdapterOfOfflineOrderDelivery:
      EntityDeletionOrUpdateAdapter<OfflineOrderDelivery>

  /**
   * Each of the four shared statements below updates one column for one orderId; acquire hands out
   * the compiled statement and release returns it, so consecutive calls can reuse it.
   */
  private val __preparedStmtOfUpdateArrivedTime: SharedSQLiteStatement

  private val __preparedStmtOfUpdateDeliveredTime: SharedSQLiteStatement

  private val __preparedStmtOfUpdatePaymentTime: SharedSQLiteStatement

  private val __preparedStmtOfUpdateDeliveryConfirmation: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfOfflineOrderDelivery = object :
        EntityInsertionAdapter<OfflineOrderDelivery>(__db) {
      // The column order here fixes the bind positions: orderId is 1, arrivedTime 2, deliveredTime
      // 3, acceptPaymentTime 4 and deliveryConfirmation 5, so bind must follow the same order.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `OfflineOrderDelivery` (`orderId`,`arrivedTime`,`deliveredTime`,`acceptPaymentTime`,`deliveryConfirmation`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: OfflineOrderDelivery) {
        statement.bindString(1, entity.orderId)
        val _tmpArrivedTime: Long? = entity.arrivedTime
        // Nullable fields are bound as SQL NULL rather than 0 or an empty string, so an unset
        // value stays distinguishable from a stored 0 when getAll reads it back.
        if (_tmpArrivedTime == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpArrivedTime)
        }
        val _tmpDeliveredTime: Long? = entity.deliveredTime
        if (_tmpDeliveredTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpDeliveredTime)
        }
        val _tmpAcceptPaymentTime: Long? = entity.acceptPaymentTime
        if (_tmpAcceptPaymentTime == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpAcceptPaymentTime)
        }
        val _tmpDeliveryConfirmation: String? = entity.deliveryConfirmation
        if (_tmpDeliveryConfirmation == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpDeliveryConfirmation)
        }
      }
    }
    this.__deletionAdapterOfOfflineOrderDelivery = object :
        EntityDeletionOrUpdateAdapter<OfflineOrderDelivery>(__db) {
      protected override fun createQuery(): String =
          "DELETE FROM `OfflineOrderDelivery` WHERE `orderId` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: OfflineOrderDelivery) {
        statement.bindString(1, entity.orderId)
      }
    }
    this.__preparedStmtOfUpdateArrivedTime = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "update offlineorderdelivery set arrivedTime=? where orderId=?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateDeliveredTime = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "update offlineorderdelivery set deliveredTime=? where orderId=?"
        return _query
      }
    }
    this.__preparedStmtOfUpdatePaymentTime = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "update offlineorderdelivery set acceptPaymentTime=? where orderId=?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateDeliveryConfirmation = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String =
            "update offlineorderdelivery set deliveryConfirmation=? where orderId=?"
        return _query
      }
    }
  }

  /**
   * Inserts every passed entity inside one transaction. Rows whose key already exists are skipped
   * by OR IGNORE, but any other failure rolls back the whole batch. For example, passing orders A
   * and B where A is already stored leaves the existing A untouched and adds only B.
   */
  public override suspend fun insertOrIgnore(vararg users: OfflineOrderDelivery): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // setTransactionSuccessful is reached only if insert returns normally; endTransaction in the
      // finally block then commits, or rolls back when an exception skipped that call.
      __db.beginTransaction()
      try {
        __insertionAdapterOfOfflineOrderDelivery.insert(users)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun delete(vararg user: OfflineOrderDelivery): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // Runs the delete once per entity; an entity with no matching orderId deletes nothing and
        // raises no error.
        __deletionAdapterOfOfflineOrderDelivery.handleMultiple(user)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Binds the new value at position 1 and orderId at position 2, matching the placeholder order in
   * the query; a null value clears the column. An orderId with no row updates zero rows without
   * error.
   */
  public override suspend fun updateArrivedTime(orderId: String, arrivedTime: Long?): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateArrivedTime.acquire()
      var _argIndex: Int = 1
      if (arrivedTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, arrivedTime)
      }
      _argIndex = 2
      _stmt.bindString(_argIndex, orderId)
      // The outer finally returns the statement even if the transaction throws, so the next call
      // can acquire the compiled statement again.
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateArrivedTime.release(_stmt)
      }
    }
  })

  /**
   * Same pattern as updateArrivedTime, writing the deliveredTime column.
   */
  public override suspend fun updateDeliveredTime(orderId: String, deliveredTime: Long?): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateDeliveredTime.acquire()
      var _argIndex: Int = 1
      if (deliveredTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, deliveredTime)
      }
      _argIndex = 2
      _stmt.bindString(_argIndex, orderId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateDeliveredTime.release(_stmt)
      }
    }
  })

  /**
   * Same pattern, writing the acceptPaymentTime column.
   */
  public override suspend fun updatePaymentTime(orderId: String, acceptPaymentTime: Long?): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePaymentTime.acquire()
      var _argIndex: Int = 1
      if (acceptPaymentTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, acceptPaymentTime)
      }
      _argIndex = 2
      _stmt.bindString(_argIndex, orderId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdatePaymentTime.release(_stmt)
      }
    }
  })

  /**
   * Same pattern, but the value is bound with bindString because deliveryConfirmation is text.
   */
  public override suspend fun updateDeliveryConfirmation(orderId: String,
      deliveryConfirmation: String?): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateDeliveryConfirmation.acquire()
      var _argIndex: Int = 1
      if (deliveryConfirmation == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, deliveryConfirmation)
      }
      _argIndex = 2
      _stmt.bindString(_argIndex, orderId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateDeliveryConfirmation.release(_stmt)
      }
    }
  })

  /**
   * Reads every row outside a transaction and builds one OfflineOrderDelivery per cursor row, in
   * whatever order SQLite returns them, since the query has no ORDER BY.
   */
  public override suspend fun getAll(): List<OfflineOrderDelivery> {
    val _sql: String = "SELECT * FROM offlineorderdelivery"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // Lets cancellation of the calling coroutine abort the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
        Callable<List<OfflineOrderDelivery>> {
      public override fun call(): List<OfflineOrderDelivery> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column indexes are looked up by name once, before the loop. A missing column, such as
          // deliveryConfirmation on a table still at version 1, throws instead of yielding wrong
          // data.
          val _cursorIndexOfOrderId: Int = getColumnIndexOrThrow(_cursor, "orderId")
          val _cursorIndexOfArrivedTime: Int = getColumnIndexOrThrow(_cursor,
              "arrivedTime")
          val _cursorIndexOfDeliveredTime: Int = getColumnIndexOrThrow(_cursor,
              "deliveredTime")
          val _cursorIndexOfAcceptPaymentTime: Int = getColumnIndexOrThrow(_cursor,
              "acceptPaymentTime")
          val _cursorIndexOfDeliveryConfirmation: Int = getColumnIndexOrThrow(_cursor,
              "deliveryConfirmation")
          // Presized to the row count so the list does not grow during the loop.
          val _result: MutableList<OfflineOrderDelivery> =
              ArrayList<OfflineOrderDelivery>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _tmpOrderId: String
            // orderId is read without a null check because it is the non-null key.
            _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId)
            val _tmpArrivedTime: Long?
            if (_cursor.isNull(_cursorIndexOfArrivedTime)) {
              _tmpArrivedTime = null
            } else {
              _tmpArrivedTime = _cursor.getLong(_cursorIndexOfArrivedTime)
            }
            val _tmpDeliveredTime: Long?
            if (_cursor.isNull(_cursorIndexOfDeliveredTime)) {
              _tmpDeliveredTime = null
            } else {
              _tmpDeliveredTime = _cursor.getLong(_cursorIndexOfDeliveredTime)
            }
            val _tmpAcceptPaymentTime: Long?
            if (_cursor.isNull(_cursorIndexOfAcceptPaymentTime)) {
              _tmpAcceptPaymentTime = null
            } else {
              _tmpAcceptPaymentTime = _cursor.getLong(_cursorIndexOfAcceptPaymentTime)
            }
            val _tmpDeliveryConfirmation: String?
            if (_cursor.isNull(_cursorIndexOfDeliveryConfirmation)) {
              _tmpDeliveryConfirmation = null
            } else {
              _tmpDeliveryConfirmation = _cursor.getString(_cursorIndexOfDeliveryConfirmation)
            }
            _result.add(OfflineOrderDelivery(_tmpOrderId, _tmpArrivedTime, _tmpDeliveredTime,
                _tmpAcceptPaymentTime, _tmpDeliveryConfirmation))
          }
          return _result
        } finally {
          // The pooled query is released after the cursor closes, on success or failure, so a
          // later acquire can reuse it.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * SQLite evaluates COUNT(*) == 0 to 1 or 0, which is read as an Int and turned into a Boolean.
   * With three rows, 3 == 0 gives 0 and the method returns false; with no rows it returns true.
   */
  public override suspend fun isEmpty(): Boolean {
    val _sql: String = "SELECT COUNT(*) == 0 FROM offlineorderdelivery"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Boolean> {
      public override fun call(): Boolean {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Boolean
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp != 0
          } else {
            // An aggregate query without GROUP BY always yields one row, so this branch is only a
            // fallback and answers false.
            _result = false
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns a Flow that runs the same emptiness check when collected and again each time Room
   * reports a write to offlineorderdelivery. Collectors therefore see the table go from empty to
   * non-empty and back.
   */
  public override fun observeIsEmpty(): Flow<Boolean> {
    val _sql: String = "SELECT COUNT(*) == 0 FROM offlineorderdelivery"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("offlineorderdelivery"), object :
        Callable<Boolean> {
      public override fun call(): Boolean {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Boolean
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp != 0
          } else {
            _result = false
          }
          return _result
        } finally {
          // Unlike isEmpty, the statement is not released here because the same query is re-run on
          // every emission.
          _cursor.close()
        }
      }

      // The pooled statement is released only when this callable object is garbage collected, once
      // the Flow no longer references it.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Reports that no type converters are needed, since every column maps directly to String or
   * Long.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
