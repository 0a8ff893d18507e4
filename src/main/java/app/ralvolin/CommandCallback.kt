/*
 * Turns a lock command's Boolean completion flag into a Result, reports it through
 * LockController.notifyResult, and then clears the controller's cache.
 */
package app.ralvolin

import app.failures.LockFailure as RalvoLinError
import app.ralvolin.results.PrepareEndRentalResult as CommandResult

internal class CommandCallback(
    private val ralvoLin: LockController,
    private val callback: (Result<CommandResult>) -> Unit,
    private val commandName: String,
) : (Boolean) -> Unit {
    /**
     * The flag is true on failure, unlike in LockStateCallback. The cache is cleared only after
     * the result is built and reported, so a failure still carries the cache's last error.
     */
    override fun invoke(failed: Boolean) {
        val result: Result<CommandResult> = if (failed) {
            Result.failure(
                RalvoLinError.CommandError(
                    ralvoLin.cache.lastError()
                )
            )
        } else {
            Result.success(CommandResult())
        }
        ralvoLin.notifyResult(
            callback = callback,
            result = result,
            commandName = commandName
        )
        ralvoLin.cache.clear()
    }
}
