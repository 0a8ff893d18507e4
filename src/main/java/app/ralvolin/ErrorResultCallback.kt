/*
 * Turns a LockFailure into a failed Result, which the helper delivers along with the keyCommand.
 * The helper's cache is cleared even when callback is null.
 */
package app.ralvolin

import app.failures.LockFailure

internal class ErrorResultCallback<T>(
    private val callback: ((Result<T>) -> Unit)?,
    private val helper: LockController,
    private val keyCommand: String
) : (LockFailure) -> Unit {

    override fun invoke(error: LockFailure) {
        callback?.let { helper.notifyResult(it, Result.failure(error), keyCommand) }
        helper.cache.clear()
    }
}
