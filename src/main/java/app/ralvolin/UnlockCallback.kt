/*
 * Wraps an unlock's update listener. Each update passes through the controller's wrap helper
 * labelled "Unlocking", and reaching the Unlocked state launches UNLOCK event tracking in
 * SdkScope.
 */
package app.ralvolin

import app.ralvolin.updates.LockUpdate

internal class UnlockCallback(
    private val lockController: RalvoLinImpl,
    private val onUpdate: (LockUpdate) -> Unit,
    token: String,
    private val lockId: String
) : (LockUpdate) -> Unit {

    override fun invoke(lockUpdate: LockUpdate) {
        with(lockController) { onUpdate.wrap("Unlocking") }.invoke(lockUpdate)

        if (lockUpdate == LockUpdate.State.Unlocked) {
            SdkScope.launch { trackLock(lockController, LockEvent.UNLOCK, lockId) }
        }
    }
}
