package app.util

import kotlinx.coroutines.suspendCancellableCoroutine
import n50.e0_2

internal suspend fun n50.e_2.await(): e0_2 = suspendCancellableCoroutine { cont ->
  val callback = AwaitCallback(this, cont)
  S0(callback)
  // Cancelling the waiting coroutine hands cancellation to the same callback given to S0.
  cont.invokeOnCancellation(callback)
}
