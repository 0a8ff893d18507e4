package app.ralvolin

import t6.LockResult

internal class FinalizingCallback(
    private val client: LockClient,
    private val label: String,
    private val callback: (Result<LockResult>) -> Unit
) : (Result<LockResult>) -> Unit {
    /**
     * Every result is logged under "Finalizing" and the label before it is handed to
     * launchOnSuccess.
     */
    override fun invoke(result: Result<LockResult>) {
        client.logResult(result, "Finalizing", label)
        client.launchOnSuccess(callback, result)
    }
}
