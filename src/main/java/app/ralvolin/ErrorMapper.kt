/*
 * Turns failed Retrofit responses and thrown exceptions into Response.Failure values that carry
 * typed errors. HTTP failures are chosen by status code, and the message, error code and status
 * are read from the JSON error body where it parses. Anything not matched becomes UnknownError.
 */
package app.ralvolin

import org.json.JSONObject
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ErrorMapper : ErrorMapping {

    override fun mapHttpError(response: retrofit2.Response<*>): Response.Failure {
        // A successful response yields null here, so the result falls back to UnknownError.
        val message = response
            .takeIf { !it.isSuccessful }
            ?.let {
                // The error body can only be read once
                val body = it.errorBody()?.string()
                // Listed statuses map to dedicated errors. Any other code, such as 500, becomes
                // ApiError.
                val error = when (it.code()) {
                    401 -> UnauthorizedError(message = body?.extractMessage())
                    404 -> NotFoundError(message = body?.extractMessage())
                    426 -> UpgradeRequiredError()
                    429 -> TooManyRequestsError(message = body?.extractMessage())
                    503 -> ServiceUnavailableError()
                    else -> ApiError(
                        message = body?.extractMessage(),
                        code = body?.extract(ErrorCodeReader),
                        statusCode = body?.extract(StatusCodeReader) ?: it.code()
                    )
                }
                error
            }

        return Response.Failure(error = message ?: UnknownError())
    }

    private fun String.extractMessage(): String? =
        extract(MessageExtractor)

    /**
     * Returns null when the body is not valid JSON or the reader throws, after printing the stack
     * trace.
     */
    private fun <T> String.extract(reader: (JSONObject) -> T): T? =
        try {
            JSONObject(this).run(reader)
        } catch (exp: Exception) {
            exp.printStackTrace()
            null
        }

    override fun mapThrowable(throwable: Throwable): Response.Failure {
        val message = when (throwable) {
            is SocketTimeoutException -> TimeoutError()
            is UnknownHostException -> NoNetworkError()
            is NoNetworkError -> NoNetworkError()

            else -> UnknownError()
        }
        return Response.Failure(error = message)
    }

    private object MessageExtractor : (JSONObject) -> String? {
        /**
         * getString throws when "message" is absent, which extract catches and turns into null.
         */
        override fun invoke(json: JSONObject): String? = json.getString("message")
    }

}
