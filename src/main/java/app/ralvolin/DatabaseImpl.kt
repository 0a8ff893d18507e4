/*
 * Builds the database on a SqlDriver, with the Ekey queries serving as the DeviceDao and Schema
 * creating the single Ekey table.
 */
package app.ralvolin

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal fun KClass<Database>.newInstance(driver: SqlDriver): Database = DatabaseImpl(driver)

internal class DatabaseImpl(driver: SqlDriver) : TransacterImpl(driver), Database {

    val ekeyQueries = EkeyQueriesImpl(this, driver)

    override val queries: DeviceDao
        get() = ekeyQueries

    object Schema : SqlDriver.Schema {

        override val version: Int
            get() = 1

        override fun create(driver: SqlDriver) {
            // Because lockName is the primary key, the table holds at most one row per lock name.
            // A row inserted without a position gets 0.
            driver.execute(
                null,
                "CREATE TABLE Ekey (\n" +
                        "lockName TEXT PRIMARY KEY,\n" +
                        "key TEXT NOT NULL,\n" +
                        "passKey TEXT NOT NULL,\n" +
                        "position INTEGER NOT NULL DEFAULT 0\n" +
                        ")",
                0
            )
        }

        /**
         * The schema is at version 1, and migrate runs no statements.
         */
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Int,
            newVersion: Int
        ) {
        }
    }
}
