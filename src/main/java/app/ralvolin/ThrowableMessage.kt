package app.ralvolin

import app.failures.LockFailure

internal fun Throwable.toMessage(): String {
    // Non-BLE throwables pass a null reason; a missing message becomes an empty string.
    val asBleException = this as? LockFailure
    return asBleException?.reason.orElse(message.orEmpty())
}
