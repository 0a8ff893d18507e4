/*
 * Checks that a stored token is checked again once it is 30 days old. 2,592,000,000 ms is 30 days,
 * and a token one minute younger than that is left alone.
 */
package app.ralvolin

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("ralvolin-sdk-state-id", Context.MODE_PRIVATE)
    /**
     * Fields are set up in order, so the URL property for the back end is set before fromGraph
     * builds the repository.
     */
    private val backend = startBackend("good-token")
    private val repository: SdkRepository = fromGraph()

    private fun stored(token: String, ageMs: Long) = prefs.edit()
        .putString("key_authentication_token", token)
        .putLong("key_authentication_timestamp", System.currentTimeMillis() - ageMs)
        .commit()

    /**
     * Waits on a done flag rather than on the response, because a null response is a valid result.
     */
    private fun authenticateIfExpired(): Response<Unit>? {
        var done = false
        var response: Response<Unit>? = null
        SdkScope.launch {
            response = repository.authenticateIfExpired()
            done = true
        }
        waitFor { done }
        return response
    }

    @Test
    fun reVerifiesATokenOnceItIs30DaysOld() {
        stored("good-token", ageMs = 2_592_000_000L - 60_000)
        assertNull(authenticateIfExpired())

        stored("good-token", ageMs = 2_592_000_000L)
        assertTrue(authenticateIfExpired() is Response.State.Data)
        // After the call, the timestamp is reset to the current time.
        assertTrue(System.currentTimeMillis() - prefs.getLong("key_authentication_timestamp", 0) < 60_000)
        // Only one call in all: the younger token made none.
        assertEquals(listOf("POST /sdk/authenticate 200"), backend.calls)
    }
}
