package app.ralvolin

import errors.LockKitError
import responses.LockResponse

private class LockStateUpdater(
    private val store: LockController,
    private val key: String,
    private val onResult: (Result<LockResponse>) -> Unit
) : (Boolean, Int) -> Unit {

    override fun invoke(isLocking: Boolean, operationId: Int) {
        // A true flag becomes an empty success response and false becomes OperationFailed;
        // operationId does not change the result.
        val result = if (isLocking) Result.success(LockResponse()) else Result.failure(LockKitError.OperationFailed)
        store.notifyResult(onResult, result, key)
    }
}
