package app.ralvolin

import t6.InitResult

internal class InitializingCallback(
    private val client: LockClient,
    private val label: String,
    private val callback: (Result<InitResult>) -> Unit
) : (Result<InitResult>) -> Unit {
    /**
     * Every result is logged under "Initializing" and the label before it is handed to
     * launchOnSuccess.
     */
    override fun invoke(result: Result<InitResult>) {
        client.logResult(result, "Initializing", label)
        client.launchOnSuccess(callback, result)
    }
}
