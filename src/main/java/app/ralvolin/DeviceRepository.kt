/*
 * DeviceStore backed by the database's generated queries. Each lookup runs a fresh single-row
 * query for the device and maps the row through DeviceRecordFactory into a LockKeyCommand.
 */
package app.ralvolin

internal class DeviceRepository(database: Database, sdk: RalvoLinConfig?) : DeviceStore {

  private val dao = database.queries

  override fun saveKey(deviceName: String, key: String, commands: String) = dao.saveKey(deviceName, key, commands)

  /**
   * executeAsOneOrNull returns null when no row matches and throws if the query yields more than
   * one row.
   */
  override fun findDevice(deviceName: String): LockKeyCommand? = dao.queryDevice(deviceName, DeviceRecordFactory(deviceName)).executeAsOneOrNull()

  /**
   * getKey, getPasskey and getKeys each run their own query, so reading several fields of one
   * device issues several queries.
   */
  override fun getKey(deviceName: String): String? = findDevice(deviceName)?.part

  override fun getPasskey(deviceName: String): String? = findDevice(deviceName)?.optionalKey

  override fun clearCommands(deviceName: String) = dao.clearDevice(deviceName)

  override fun removeDevice(deviceName: String) = dao.removeDevice(deviceName)

  override fun getKeys(deviceName: String): String? = findDevice(deviceName)?.keys
}
