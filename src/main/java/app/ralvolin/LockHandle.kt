package app.ralvolin

import app.failures.LockFailure

/**
 * One connection to a BLE lock; it starts connecting when it is made.
 */
interface LockHandle {
    val name: String
    val sensorValue: Int

    fun setCallbacks(
        failureCallback: (LockFailure) -> Unit,
        suddenDisconnectCallback: (String?) -> Unit
    ): LockHandle

    fun close()

    /**
     * key is long-written before keyCommand; response gets true and the battery level once the
     * lock is shut, and onBusy runs while the lock reports busy.
     */
    fun lock(
        key: String?,
        keyCommand: String,
        retryAllowed: Boolean,
        onStatus: ((Int, String?) -> Unit)?,
        keySent: () -> Unit,
        onBusy: (() -> Unit)?,
        response: (Boolean, Int?) -> Unit
    )

    fun unlock(
        key: String?,
        keyCommand: String,
        onStatus: ((Int, String?) -> Unit)?,
        keySent: () -> Unit,
        onAbort: (() -> Unit)?,
        response: (Boolean) -> Unit
    )

    /** response gets true when the lock is open, or opens within timeout seconds. */
    fun checkIfUnlocked(timeout: Long, response: (Boolean) -> Unit)
}
