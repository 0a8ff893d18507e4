package app.ralvolin

import ble.BleException

internal fun Throwable.toMessage(): String {
    // Non-BLE throwables pass a null reason; a missing message becomes an empty string.
    val asBleException = this as? BleException
    return StringFallbacks.orElse(asBleException?.reason, message.orEmpty())
}
