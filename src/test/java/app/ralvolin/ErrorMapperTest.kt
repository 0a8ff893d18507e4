/*
 * Checks how HTTP error responses and thrown exceptions are mapped to the SDK's error types.
 */
package app.ralvolin

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorMapperTest {
    private val mapper = ErrorMapper()

    /**
     * Wraps the body as a JSON error response with the given status code and returns the error it
     * maps to.
     */
    private fun http(code: Int, body: String) =
        mapper.mapHttpError(retrofit2.Response.error<Unit>(code, body.toResponseBody("application/json".toMediaType()))).error

    @Test
    fun mapsEachHttpStatus() {
        val message = """{"message":"Nope"}"""
        assertEquals("Nope", (http(401, message) as UnauthorizedError).message)
        assertEquals("Nope", (http(404, message) as NotFoundError).message)
        assertTrue(http(426, message) is UpgradeRequiredError)
        assertEquals("Nope", (http(429, message) as TooManyRequestsError).message)
        assertTrue(http(503, message) is ServiceUnavailableError)

        // For other codes the body's own fields win: the status 418 in the body is reported
        // instead of the HTTP 500.
        val other = http(500, """{"message":"Broken","error_code":"E42","status":418}""") as ApiError
        assertEquals(listOf<Any?>("Broken", "E42", 418), listOf(other.message, other.code, other.statusCode))
        val notJson = http(502, "<html>Bad gateway</html>") as ApiError
        // A body that is not JSON leaves message and code null, and the status falls back to the
        // HTTP code, 502.
        assertEquals(listOf<Any?>(null, null, 502), listOf(notJson.message, notJson.code, notJson.statusCode))

        // A successful response carries no error status and maps to UnknownError.
        assertTrue(mapper.mapHttpError(retrofit2.Response.success(Unit)).error is UnknownError)
    }

    @Test
    fun mapsEachThrowable() {
        assertTrue(mapper.mapThrowable(SocketTimeoutException()).error is TimeoutError)
        assertTrue(mapper.mapThrowable(UnknownHostException()).error is NoNetworkError)
        assertTrue(mapper.mapThrowable(IOException()).error is UnknownError)
    }
}
