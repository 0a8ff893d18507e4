/*
 * Completes an unlock request. On success, it tracks an UNLOCK event in SdkScope when the
 * repository reports commands for key. Then it logs the result and has the owner finish the
 * ongoing request and deliver the result to callback.
 */
package app.ralvolin

import app.ralvolin.results.UnlockResult as UnlockResponse

internal class UnlockResultCallback(
    private val owner: RalvoLinImpl,
    private val key: String,
    label: String,
    private val callback: (Result<UnlockResponse>) -> Unit,
) : (Result<UnlockResponse>) -> Unit {
    override fun invoke(result: Result<UnlockResponse>) {
        if (result.isSuccess) {
            val hasCommands: Boolean? = owner.lockRepository?.hasCommands(key)
            if (BooleanHelper.isTrue(hasCommands)) {
                SdkScope.launch { trackLock(owner, LockEvent.UNLOCK, key) }
            }
        }

        with(owner) { result.log("Unlocking", key) }

        owner.completeOngoingAndDeliver(callback, result)
    }
}
