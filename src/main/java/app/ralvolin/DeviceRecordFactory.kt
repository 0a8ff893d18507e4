package app.ralvolin

/**
 * Binds the queried serial so each record carries the requested name.
 */
internal class DeviceRecordFactory(private val serial: String) : Function4<String, String, String, Int, LockKeyCommand> {
  // The stored name column is ignored; the queried device name is used instead.
  override fun invoke(storedName: String, key: String, passKey: String, index: Int): LockKeyCommand =
      LockKeyCommand(serial, key, passKey, index)
}
