package app.ralvolin

import app.ralvolin.result.UpdateResult

internal class EndRentalCallback(
    private val service: RalvoLinImpl,
    private val deviceName: String,
    detail: String,
    private val onResult: (Result<UpdateResult>) -> Unit,
) : Function1<Result<UpdateResult>, Unit> {
  /**
   * Phase bookkeeping and logging happen before cancelAndDeliver hands the result to the caller.
   */
  override fun invoke(result: Result<UpdateResult>) {
    onSuccess(service, result, LockPhase.END_RENTAL, deviceName)
    logResultFor(service, result, "Preparing end rental", deviceName)
    cancelAndDeliver(service, onResult, result)
  }
}
