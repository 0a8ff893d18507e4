/*
 * In this result type, Loading and Data both count as success for onSuccess, and Failure carries a
 * Throwable. Both helpers return the receiver, so calls can be chained.
 */
package app.ralvolin

sealed class Response<out D> {
    sealed class State<out D> : Response<D>() {
        object Loading : State<Nothing>()
        data class Data<D : Any>(val data: D) : State<D>()
    }

    data class Failure(val error: Throwable) : Response<Nothing>()

    suspend inline fun onSuccess(crossinline slot: suspend () -> Unit) =
        also { if (this is State) slot() }

    suspend inline fun onFailure(crossinline slot: suspend (Throwable) -> Unit) =
        also { if (this is Failure) slot(error) }
}
