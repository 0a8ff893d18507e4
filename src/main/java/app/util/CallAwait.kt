package app.util

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

internal suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
  val callback = AwaitCallback(this, cont)
  enqueue(callback)
  // Cancelling the waiting coroutine hands cancellation to the same callback given to enqueue.
  cont.invokeOnCancellation(callback)
}
