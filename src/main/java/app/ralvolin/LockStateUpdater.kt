package app.ralvolin

import app.failures.LockFailure
import app.ralvolin.results.LockResult as LockResponse

internal class LockStateUpdater(
    private val store: LockController,
    private val key: String,
    private val onResult: (Result<LockResponse>) -> Unit
) : (Boolean, Int?) -> Unit {

    override fun invoke(isLocking: Boolean, batteryLevel: Int?) {
        // A true flag becomes a success carrying the battery level and false becomes
        // OperationFailed.
        val result = if (isLocking) Result.success(LockResponse(batteryLevel)) else Result.failure(LockFailure.OperationFailed)
        store.notifyResult(onResult, result, key)
    }
}
