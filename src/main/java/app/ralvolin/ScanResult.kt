/*
 * Models one scan hit, either a lock named by device name or a module named by online provider and
 * API id, each with position, accuracy and scan time.
 */
package app.ralvolin

sealed class ScanResult {
    /**
     * Readable without matching the subtype; may be null.
     */
    abstract val rssi: Int?

    data class Lock(
        val deviceName: String,
        val latitude: Double,
        val longitude: Double,
        val accuracy: Int,
        override val rssi: Int?,
        val scannedAt: String,
    ) : ScanResult()

    data class IoTModule(
        val onlineProvider: String,
        val onlineProviderApiId: String,
        val latitude: Double,
        val longitude: Double,
        val accuracy: Int,
        override val rssi: Int?,
        val scannedAt: String,
    ) : ScanResult()
}
