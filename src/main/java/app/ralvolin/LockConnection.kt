package app.ralvolin

import com.polidea.rxandroidble2.RxBleConnection as DeviceConnection

/**
 * Only connection is required; the rest default to null, null and -1.
 */
data class LockConnection(
    val connection: DeviceConnection,
    val battery: Int? = null,
    val swRevision: SwRevision? = null,
    val sensor: Int = -1,
)
