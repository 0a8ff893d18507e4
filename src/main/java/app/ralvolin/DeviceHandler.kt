package app.ralvolin

/**
 * Forwards each scanned device to its [LockController].
 */
internal class DeviceHandler(private val owner: LockController) : (ScannedDevice) -> Unit {
    /**
     * Implementing the function type lets this be passed wherever a scan callback is expected.
     */
    override fun invoke(device: ScannedDevice) = owner.refreshLock(device)
}
