/*
 * Suspends until a Lifecycle is at least STARTED, and re-registers observers.
 */
package app.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun Lifecycle.awaitStarted() {
  if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
    return
  }

  var observer: LifecycleObserver? = null
  try {
    suspendCancellableCoroutine<Unit> { cont ->
      observer = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
          cont.resume(Unit)
        }
      }.also { addObserver(it) }
    }
  } finally {
    // Runs whether the wait resumes or is cancelled, so the observer never stays registered after
    // the call returns.
    observer?.let(::removeObserver)
  }
}

internal fun Lifecycle.reattachObserver(observer: LifecycleObserver) {
  // Removing first makes addObserver treat it as new, so it is sent the events up to the current
  // state again.
  removeObserver(observer)
  addObserver(observer)
}
