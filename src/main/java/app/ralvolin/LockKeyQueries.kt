/*
 * Implements DeviceDao on an SqlDriver over the Ekey table, with one parameterized read and three
 * writes. Each write runs its SQL under a fixed identifier, then calls notifyQueries with the list
 * from database.ekeyQueries. Live queries registered there are told to re-run, so observers see
 * the change. KeyQuery objects join this class's queries list through the Query constructor.
 */
package app.ralvolin

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class EkeyQueriesImpl(
    private val database: DatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver), DeviceDao {
    /**
     * A copy-on-write list lets listeners be added or removed while a notification iterates it.
     */
    val queries: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Columns are read by index 0 to 3 from SELECT *, so the table's column order must be
     * lockName, key, passKey, position. Any null column throws on !!, and position is narrowed
     * from Long to Int.
     */
    override fun <T : Any> queryDevice(
        name: String,
        mapper: (lockName: String, key: String, passKey: String, position: Int) -> T,
    ): Query<T> = KeyQuery(name) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!.toInt(),
        )
    }

    private inner class KeyQuery<out T : Any>(
        val name: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(queries, mapper) {
        /**
         * Runs again on each execute with the current name bound to the single placeholder.
         */
        override fun execute(): SqlCursor = driver.executeQuery(
            identifier = 1955009786,
            sql = "SELECT * FROM Ekey WHERE ? = lockName",
            parameters = 1,
        ) {
            this@executeQuery.bindString(1, name)
        }

        override fun toString(): String = "Ekey.sq:get"
    }

    override fun saveKey(
        name: String,
        key: String,
        passKey: String,
    ) {
        // When a row conflicts on a uniqueness constraint, it is replaced instead of the insert
        // failing.
        driver.execute(
            identifier = 1955018931,
            sql = """
            |INSERT OR REPLACE INTO Ekey (lockName, key, passKey)
            |VALUES (?, ?, ?)
            """.trimMargin(),
            parameters = 3,
        ) {
            this@execute.bindString(1, name)
            this@execute.bindString(2, key)
            this@execute.bindString(3, passKey)
        }
        notifyQueries(1955018931) { database.ekeyQueries.queries }
    }

    /**
     * Adds one to position on every row with this lockName. For example, 2 becomes 3. An unknown
     * name changes no rows.
     */
    override fun clearDevice(name: String) {
        driver.execute(
            identifier = -1887196946,
            sql = "UPDATE Ekey SET position = position + 1 WHERE lockName = ?",
            parameters = 1,
        ) {
            this@execute.bindString(1, name)
        }
        notifyQueries(-1887196946) { database.ekeyQueries.queries }
    }

    /**
     * Deletes every row for the name; an unknown name deletes nothing.
     */
    override fun removeDevice(name: String) {
        driver.execute(
            identifier = 1853975943,
            sql = "DELETE FROM Ekey WHERE lockName = ?",
            parameters = 1,
        ) {
            this@execute.bindString(1, name)
        }
        notifyQueries(1853975943) { database.ekeyQueries.queries }
    }
}
