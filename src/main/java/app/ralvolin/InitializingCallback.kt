package app.ralvolin

import app.ralvolin.results.InitLockResult as InitResult

internal class InitializingCallback(
    private val client: LockClient,
    private val label: String,
    private val callback: (Result<InitResult>) -> Unit
) : (Result<InitResult>) -> Unit {
    /**
     * Every result is logged under "Initializing" and the label before it is handed to
     * callback.
     */
    override fun invoke(result: Result<InitResult>) {
        with(client) { result.log("Initializing", label) }
        callback(result)
    }
}
