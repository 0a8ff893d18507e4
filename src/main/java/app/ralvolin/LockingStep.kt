package app.ralvolin

import app.ralvolin.results.LockResult as LockResponse

private class LockingStep(
    private val owner: RalvoLinImpl,
    private val deviceName: String,
    tag: String,
    private val onResult: (Result<LockResponse>) -> Unit
) : (Result<LockResponse>) -> Unit {
    override fun invoke(result: Result<LockResponse>) {
        // The follow-up launches and logging run first; completeOngoingAndDeliver hands the result to
        // onResult last.
        with(owner) {
            result.trackAction(LockEvent.LOCK, "Locking", deviceName)
            result.log("Locking", deviceName)
            completeOngoingAndDeliver(onResult, result)
        }
    }
}
