/*
 * Builds and runs the Room database that holds one table, OfflineOrderDelivery, at schema version
 * 2. createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite helper factory.
 * On first creation the delegate creates the table and room_master_table. On each open it checks
 * the live table against the expected columns and passes events on to any registered callbacks.
 * The invalidation tracker watches that single table so observers learn of writes,
 * getAutoMigrations supplies the one auto-migration, and the DAO is built lazily once and then
 * shared.
 */
package com.melnolio.delivery.orders.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.lang.Class
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import kotlin.Any
import kotlin.Lazy
import kotlin.String
import kotlin.Suppress
import kotlin.collections.List
import kotlin.collections.Map
import kotlin.collections.MutableList
import kotlin.collections.Set

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
internal class OfflineOrderDatabase_Impl : OfflineOrderDatabase() {
  /**
   * Built on the first offlineOrderDao() call; lazy's default synchronized mode means concurrent
   * first calls still get one instance, kept for the database's lifetime.
   */
  private val _offlineDeliveryDao: Lazy<OfflineDeliveryDao> = lazy {
    OfflineDeliveryDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Delegate version 2 is the schema version; the two hash arguments let RoomOpenHelper compare
    // them with the identity hash stored in room_master_table when the file is opened.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(2) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // orderId is the TEXT primary key, and the three time columns are nullable INTEGER;
        // deliveryConfirmation's DEFAULT NULL mirrors @ColumnInfo(defaultValue = "NULL") on the
        // entity.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineOrderDelivery` (`orderId` TEXT NOT NULL, `arrivedTime` INTEGER, `deliveredTime` INTEGER, `acceptPaymentTime` INTEGER, `deliveryConfirmation` TEXT DEFAULT NULL, PRIMARY KEY(`orderId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the identity hash so a later open can check that the file matches this schema;
        // INSERT OR REPLACE on the fixed id keeps a single row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1ede7a7ecabc8bc7b755512f0584a912')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Only the data table is dropped; registered callbacks are then told through
        // onDestructiveMigration that its data is gone.
        db.execSQL("DROP TABLE IF EXISTS `OfflineOrderDelivery`")
        // The callback list may be null when none were registered, so each hook checks it before
        // looping.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The open database is stored before the invalidation tracker is set up and before user
        // callbacks run, so both work against a usable handle.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes FTS sync triggers before any migration runs.
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase):
          RoomOpenHelper.ValidationResult {
        // Expected shape of the table; if the disk differs, validation fails with both
        // descriptions in the message.
        val _columnsOfflineOrderDelivery: HashMap<String, TableInfo.Column> =
            HashMap<String, TableInfo.Column>(5)
        // primaryKeyPosition 1 marks orderId as the only key column; the other columns use 0,
        // which means they are not part of the key.
        _columnsOfflineOrderDelivery.put("orderId", TableInfo.Column("orderId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrderDelivery.put("arrivedTime", TableInfo.Column("arrivedTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrderDelivery.put("deliveredTime", TableInfo.Column("deliveredTime",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrderDelivery.put("acceptPaymentTime", TableInfo.Column("acceptPaymentTime",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The "NULL" default mirrors the DEFAULT NULL of the CREATE statement above.
        _columnsOfflineOrderDelivery.put("deliveryConfirmation",
            TableInfo.Column("deliveryConfirmation", "TEXT", false, 0, "NULL",
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because the table is expected to have no foreign keys and no
        // indices.
        val _foreignKeysOfflineOrderDelivery: HashSet<TableInfo.ForeignKey> =
            HashSet<TableInfo.ForeignKey>(0)
        val _indicesOfflineOrderDelivery: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoOfflineOrderDelivery: TableInfo = TableInfo("OfflineOrderDelivery",
            _columnsOfflineOrderDelivery, _foreignKeysOfflineOrderDelivery,
            _indicesOfflineOrderDelivery)
        // Reads the actual columns, keys and indices from SQLite for the comparison.
        val _existingOfflineOrderDelivery: TableInfo = read(db, "OfflineOrderDelivery")
        // On a mismatch the result is invalid, and the message prints Expected followed by Found
        // so the two can be compared side by side.
        if (!_infoOfflineOrderDelivery.equals(_existingOfflineOrderDelivery)) {
          return RoomOpenHelper.ValidationResult(false, """
              |OfflineOrderDelivery(com.melnolio.delivery.orders.data.OfflineOrderDelivery).
              | Expected:
              |""".trimMargin() + _infoOfflineOrderDelivery + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineOrderDelivery)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "1ede7a7ecabc8bc7b755512f0584a912", "1ede7a7ecabc8bc7b755512f0584a912")
    // The file name comes from config.name, and a null name gives an in-memory database; the
    // callback routes create, open and migrate events into the delegate above.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Only OfflineOrderDelivery is tracked; there are no FTS shadow tables or views, so both maps
   * stay empty.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "OfflineOrderDelivery")
  }

  public override fun clearAllTables() {
    // Refuses to run on the main thread, since the delete, the checkpoint and VACUUM all block.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // endTransaction in finally commits only if setTransactionSuccessful was reached; otherwise
      // the delete is rolled back.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `OfflineOrderDelivery`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // After the transaction ends, a full WAL checkpoint and VACUUM shrink the file. VACUUM is
      // skipped while any transaction is still open, such as an outer one held by the caller,
      // because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Tells Room which type converters the DAO needs, keyed by the DAO class; the list itself comes
   * from OfflineDeliveryDao_Impl.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<out Any>, List<Class<out Any>>> {
    val _typeConvertersMap: HashMap<Class<out Any>, List<Class<out Any>>> =
        HashMap<Class<out Any>, List<Class<out Any>>>()
    _typeConvertersMap.put(OfflineDeliveryDao::class.java,
        OfflineDeliveryDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are required, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> =
        HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns a single auto-migration, OfflineOrderDatabase_AutoMigration_1_2_Impl.
   */
  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList<Migration>()
    _autoMigrations.add(OfflineOrderDatabase_AutoMigration_1_2_Impl())
    return _autoMigrations
  }

  /**
   * Every call returns the same lazily built DAO.
   */
  public override fun offlineOrderDao(): OfflineDeliveryDao = _offlineDeliveryDao.value
}
