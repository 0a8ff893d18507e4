package app.ralvolin

import connection.DeviceConnection

/**
 * Only connection is required; the rest default to null, null and -1.
 */
internal data class LockConnection(
    val connection: DeviceConnection,
    val battery: Int? = null,
    val swRevision: SwRevision? = null,
    val sensor: Int = -1,
)
