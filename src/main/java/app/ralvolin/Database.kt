/*
 * Exposes the generated schema and builds a Database from a SqlDriver through invoke.
 */
package app.ralvolin

import com.squareup.sqldelight.db.SqlDriver

internal interface Database {
  val queries: DeviceDao

  companion object {
    val Schema: SqlDriver.Schema
      get() = DatabaseImpl.Schema

    operator fun invoke(driver: SqlDriver): Database = Database::class.newInstance(driver)
  }
}
