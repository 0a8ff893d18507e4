/*
 * Provides an app-wide coroutine scope on the main dispatcher under a SupervisorJob, so one failed
 * child does not cancel its siblings or the scope.
 */
package app.ralvolin

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal object SdkScope : CoroutineScope {
    private val scope: CompletableJob = SupervisorJob()

    // Prints uncaught coroutine failures instead of propagating them.
    private class SdkExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main

    /**
     * Each coroutine started here gets a fresh handler that prints uncaught exceptions, so a
     * failing block is logged instead of reaching the thread's uncaught-exception handler. Calling
     * the plain launch extension on SdkScope skips that handler.
     */
    fun launch(
        block: suspend CoroutineScope.() -> Unit
    ): Job =
        launch(SdkExceptionHandler(), block = block)
}
