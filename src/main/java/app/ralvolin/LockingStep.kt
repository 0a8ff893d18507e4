package app.ralvolin

import responses.LockResponse

private class LockingStep(
    private val owner: RalvoLinImpl,
    private val deviceName: String,
    tag: String,
    private val onResult: (Result<LockResponse>) -> Unit
) : (Result<LockResponse>) -> Unit {
    override fun invoke(result: Result<LockResponse>) {
        // The follow-up launches and logging run first; cancelAndDeliver hands the result to
        // onResult last.
        with(owner) {
            launchOnSuccess(result, LockCommand.LOCK, deviceName)
            logResultFor(result, "Locking", deviceName)
            cancelAndDeliver(onResult, result)
        }
    }
}
