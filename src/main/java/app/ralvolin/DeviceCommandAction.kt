/*
 * Callback that clears the stored commands for one device through the controller's eKeys store and
 * then reports DeviceUpdate.Empty.
 */
package app.ralvolin

import app.ralvolin.updates.LockUpdate as DeviceUpdate

internal class DeviceCommandAction(
    private val client: LockController,
    private val deviceName: String,
    private val onResult: (DeviceUpdate) -> Unit,
) : Function0<Unit> {
  override fun invoke() {
    client.eKeys.clearCommands(deviceName)
    onResult(DeviceUpdate.Empty)
  }
}
