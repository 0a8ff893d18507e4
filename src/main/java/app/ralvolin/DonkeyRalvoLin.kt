/*
 * Declares the lock actions with callbacks. Lock, unlock and prepare end rental take an onUpdate
 * for progress and one onResult each, while initializeLock and finalizeLock report only a result.
 */
package app.ralvolin

import app.ralvolin.results.FinalizeLockResult
import app.ralvolin.results.InitLockResult
import app.ralvolin.results.LockResult
import app.ralvolin.results.PrepareEndRentalResult
import app.ralvolin.results.UnlockResult
import app.ralvolin.updates.LockUpdate

internal interface DonkeyRalvoLin {
    /**
     * onUpdate receives the update as its receiver, so inside the lambda it is read as this.
     */
    fun lock(deviceName: String, onUpdate: LockUpdate.() -> Unit, onResult: (Result<LockResult>) -> Unit)

    fun unlock(deviceName: String, onUpdate: LockUpdate.() -> Unit, onResult: (Result<UnlockResult>) -> Unit)

    fun prepareEndRental(
        deviceName: String,
        onUpdate: LockUpdate.() -> Unit,
        onResult: (Result<PrepareEndRentalResult>) -> Unit,
    )

    fun initializeLock(deviceName: String, key: String, passkey: String, onResult: (Result<InitLockResult>) -> Unit)

    fun finalizeLock(deviceName: String, onResult: (Result<FinalizeLockResult>) -> Unit)
}
