/*
 * Turns a Boolean lock-state outcome into a Result and reports it through
 * LockController.notifyResult under the given command name.
 */
package app.ralvolin

import app.failures.LockFailure as RalvoLinError
import app.ralvolin.results.UnlockResult as LockStateResult

internal class LockStateCallback(
    private val controller: LockController,
    private val callback: (Result<LockStateResult>) -> Unit,
    private val commandName: String,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        val result: Result<LockStateResult> = if (success) {
            Result.success(LockStateResult())
        } else {
            // Here true means success, and a failure carries the fixed SDKMapException instead of
            // a cached error; the controller cache is not cleared.
            Result.failure(RalvoLinError.SDKMapException)
        }
        controller.notifyResult(
            callback = callback,
            result = result,
            commandName = commandName
        )
    }
}
