package app.failures

/**
 * Why a BLE lock action failed. reason, when set, is the text Throwable.toMessage() reports.
 */
sealed class LockFailure(open val reason: String? = null) : Throwable(reason) {
    /** The lock was not seen or did not connect in time. */
    object Timeout : LockFailure("The lock did not connect in time")
    object LockTimeout : LockFailure("The lock did not lock in time")
    /** The lock stayed busy (sensor 8) until the lock wait ran out. */
    object BusyLockTimeout : LockFailure("The lock stayed busy and did not lock in time")
    object UnlockTimeout : LockFailure("The lock did not unlock in time")
    class LockFailed(cause: Throwable) : LockFailure(cause.message)
    class UnlockFailed(cause: Throwable) : LockFailure(cause.message)
    /** Prepare end rental found the lock open. */
    class CommandError(lastError: String?) : LockFailure(lastError ?: "The lock is open")
    object SDKMapException : LockFailure("The lock did not unlock")
    object OperationFailed : LockFailure("The lock did not lock")
    /** The connection dropped before the action ended. */
    class Disconnected(reason: String?) : LockFailure(reason ?: "The lock disconnected")
    /** The action could not start: Bluetooth is off, or the lock has no stored keys. */
    class Unavailable(reason: String) : LockFailure(reason)
}
