/*
 * Defines the back end's error types, each an ApiException, and ErrorMapping, which turns a failed
 * HTTP response or a thrown exception into a Response.Failure. StatusCodeReader reads the integer
 * status field from a JSON body.
 */
package app.ralvolin

import app.ralvolin.errors.ApiException
import org.json.JSONObject

internal typealias ApiErrorHandler = ErrorMapping

interface ErrorMapping {
    fun mapHttpError(response: retrofit2.Response<*>): Response.Failure
    fun mapThrowable(throwable: Throwable): Response.Failure
}

/** 401: the back end rejected the SDK token. */
class UnauthorizedError(message: String?) : ApiException(message)

internal typealias TokenRejectedException = UnauthorizedError

class NotFoundError(message: String?) : ApiException(message)

class UpgradeRequiredError : ApiException("The SDK must be upgraded")

class TooManyRequestsError(message: String?) : ApiException(message)

class ServiceUnavailableError : ApiException("The service is unavailable")

/**
 * details always holds both the HTTP status and the error code, and an absent code prints as null,
 * e.g. "status 409, error code null".
 */
class ApiError(message: String?, val code: String?, val statusCode: Int) :
    ApiException(message, "status $statusCode, error code $code")

class TimeoutError : ApiException("The back end did not answer in time")

class NoNetworkError : ApiException("No network")

class UnknownError : ApiException("Unknown error")

internal object StatusCodeReader : (JSONObject) -> Int {
    /**
     * getInt throws JSONException when status is absent.
     */
    override fun invoke(json: JSONObject): Int = json.getInt("status")
}
