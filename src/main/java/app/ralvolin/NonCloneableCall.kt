package app.ralvolin

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback

/**
 * Both enqueue and clone always throw UnsupportedOperationException, so this call cannot be
 * dispatched asynchronously or retried by cloning.
 */
class NonCloneableCall<D>(private val delegate: Call<D>) : Call<Response<D>> {

    override fun enqueue(callback: Callback<Response<D>>) {
        throw UnsupportedOperationException(NonCloneableCall::class.java.simpleName + " doesn't support enqueue")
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

    override fun clone(): Call<Response<D>> {
        throw UnsupportedOperationException(NonCloneableCall::class.java.simpleName + " doesn't support clone")
    }

    override fun request(): Request {
        return delegate.request()
    }
}
