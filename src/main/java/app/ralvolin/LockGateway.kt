package app.ralvolin

import app.ralvolin.results.FinalizeLockResult
import app.ralvolin.results.InitLockResult
import app.ralvolin.results.LockResult
import app.ralvolin.results.PrepareEndRentalResult
import app.ralvolin.results.UnlockResult
import app.ralvolin.updates.LockUpdate

/**
 * The lock actions an app calls. Each needs an initialised SDK; connectDevice, syncDevice and
 * updateDevice send every progress update to onUpdate, and each call ends with one onResult.
 */
interface LockGateway {
    /** Locks the lock. */
    fun connectDevice(deviceName: String, onUpdate: (LockUpdate) -> Unit, onResult: (Result<LockResult>) -> Unit)

    /** Stores the lock's key and passkey. */
    fun sendPasskey(deviceName: String, key: String, passkey: String, onResult: (Result<InitLockResult>) -> Unit)

    /** Unlocks the lock. */
    fun syncDevice(deviceName: String, onUpdate: (LockUpdate) -> Unit, onResult: (Result<UnlockResult>) -> Unit)

    /** Checks that the lock is shut before a rental ends. */
    fun updateDevice(
        deviceName: String,
        onUpdate: (LockUpdate) -> Unit,
        onResult: (Result<PrepareEndRentalResult>) -> Unit,
    )

    /** Drops the lock's keys. */
    fun fetchDeviceStatus(deviceName: String, onResult: (Result<FinalizeLockResult>) -> Unit)
}
