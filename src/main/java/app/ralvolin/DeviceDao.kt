/*
 * Persistence contract for per-device key records keyed by serial. queryDevice maps each row's
 * four columns through the caller's mapper into a SQLDelight Query.
 */
package app.ralvolin

import com.squareup.sqldelight.Query

interface DeviceDao {
  fun saveKey(serial: String, code: String, optional: String)
  fun clearDevice(serial: String)
  fun removeDevice(serial: String)
  fun <T : Any> queryDevice(serial: String, mapper: (String, String, String, Int) -> T): Query<T>
}
