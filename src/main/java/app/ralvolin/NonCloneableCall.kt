package app.ralvolin

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback

/**
 * Answers every call with a Response: a 2xx with a body as its data, and an HTTP error or a thrown
 * exception mapped by errorHandler, so the caller never sees an exception. clone always throws
 * UnsupportedOperationException, so this call cannot be retried by cloning.
 */
class NonCloneableCall<D>(
    private val delegate: Call<D>,
    private val errorHandler: ApiErrorHandler,
) : Call<Response<D>> {

    override fun enqueue(callback: Callback<Response<D>>) {
        delegate.enqueue(object : Callback<D> {
            override fun onResponse(call: Call<D>, response: retrofit2.Response<D>) {
                callback.onResponse(this@NonCloneableCall, retrofit2.Response.success(map(response)))
            }

            override fun onFailure(call: Call<D>, t: Throwable) {
                callback.onResponse(this@NonCloneableCall, retrofit2.Response.success(errorHandler.mapThrowable(t)))
            }
        })
    }

    override fun execute(): retrofit2.Response<Response<D>> =
        retrofit2.Response.success(
            try {
                map(delegate.execute())
            } catch (e: Exception) {
                errorHandler.mapThrowable(e)
            }
        )

    private fun map(response: retrofit2.Response<D>): Response<D> {
        val body = response.body()
        return if (response.isSuccessful && body != null) Response.State.Data(body) else errorHandler.mapHttpError(response)
    }

    /**
     * State and cancellation go straight to the wrapped call.
     */
    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun clone(): Call<Response<D>> {
        throw UnsupportedOperationException(NonCloneableCall::class.java.simpleName + " doesn't support clone")
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout = delegate.timeout()
}

internal typealias ResultCall<D> = NonCloneableCall<D>
