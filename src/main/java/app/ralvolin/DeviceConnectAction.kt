/*
 * Callback that receives a LockHandle and starts its lock operation with the device's stored
 * passkey and key. It wires update, lock-action and result callbacks, all built from the same
 * controller and device name.
 */
package app.ralvolin

import app.ralvolin.result.ConnectResult
import app.ralvolin.update.DeviceUpdate

internal class DeviceConnectAction(
    private val client: LockController,
    private val deviceName: String,
    private val autoReconnect: Boolean,
    private val onUpdate: (DeviceUpdate) -> Unit,
    private val onResult: (Result<ConnectResult>) -> Unit,
) : Function1<LockHandle, Unit> {
  override fun invoke(handle: LockHandle) {
    // orEmpty turns a missing key into an empty string. The passkey is passed exactly as
    // getPasskey returns it.
    handle.lock(client.eKeys.getPasskey(deviceName), client.eKeys.getKey(deviceName).orEmpty(), autoReconnect, EventEmitter(onUpdate), DeviceLockAction(client, deviceName, onUpdate), ActionInvoker(onUpdate), LockStateUpdater(client, deviceName, onResult))
  }
}
