package app.ralvolin

import app.ralvolin.results.FinalizeLockResult as LockResult

internal class FinalizingCallback(
    private val client: LockClient,
    private val label: String,
    private val callback: (Result<LockResult>) -> Unit
) : (Result<LockResult>) -> Unit {
    /**
     * Every result is logged under "Finalizing" and the label before it is handed to
     * callback.
     */
    override fun invoke(result: Result<LockResult>) {
        with(client) { result.log("Finalizing", label) }
        callback(result)
    }
}
