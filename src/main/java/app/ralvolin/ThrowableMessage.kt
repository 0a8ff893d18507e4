/*
 * Turns a throwable into text from a LockFailure's reason or its message.
 */
package app.ralvolin

import app.failures.LockFailure as BleException

internal fun Throwable.toMessage(): String {
    val asBleException = this as? BleException
    return asBleException?.reason.orElse(message.orEmpty())
}
