/*
 * Upgrades schema 1 to 2 by adding the nullable deliveryConfirmation text column; existing rows
 * get NULL, which getAll reads back as null.
 */
package com.melnolio.delivery.orders.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Suppress("ClassName")
public class OfflineOrderDatabase_AutoMigration_1_2_Impl : Migration {
  public constructor() : super(1, 2)

  public override fun migrate(db: SupportSQLiteDatabase) {
    db.execSQL("ALTER TABLE `OfflineOrderDelivery` ADD COLUMN `deliveryConfirmation` TEXT DEFAULT NULL")
  }
}
