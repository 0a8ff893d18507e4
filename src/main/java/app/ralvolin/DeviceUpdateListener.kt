/*
 * Wraps a caller's update callback so that each DeviceUpdate is first logged at DEBUG level
 * through the service config, tagged with the device name, and then forwarded unchanged.
 */
package app.ralvolin

import app.ralvolin.update.DeviceUpdate

internal class DeviceUpdateListener(
    private val service: RalvoLinImpl,
    private val deviceName: String,
    private val onUpdate: (DeviceUpdate) -> Unit,
) : Function1<DeviceUpdate, Unit> {
  override fun invoke(update: DeviceUpdate) = onDeviceUpdate(update)
  fun onDeviceUpdate(update: DeviceUpdate) {
    service.config.log(
        SdkConfig.LogLevel.DEBUG,
        "Update on $deviceName: ${update.message}",
    )
    onUpdate(update)
  }
}
