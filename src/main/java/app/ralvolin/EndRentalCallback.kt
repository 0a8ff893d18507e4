package app.ralvolin

import app.ralvolin.result.UpdateResult

internal class EndRentalCallback(
    private val service: RalvoLinImpl,
    private val deviceName: String,
    detail: String,
    private val onResult: (Result<UpdateResult>) -> Unit,
) : Function1<Result<UpdateResult>, Unit> {
  /**
   * Phase bookkeeping and logging happen before completeOngoingAndDeliver hands the result to the caller.
   */
  override fun invoke(result: Result<UpdateResult>) {
    with(service) {
      result.trackAction(LockEvent.END_RENTAL, "Preparing end rental", deviceName)
      result.log("Preparing end rental", deviceName)
      completeOngoingAndDeliver(onResult, result)
    }
  }
}
