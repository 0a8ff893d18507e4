/*
 * Checks that initialize checks the SDK token with the back end and stores it only once it is
 * accepted. It also checks that a stored token is reused, and that a token is still accepted on
 * fresh data when the back end cannot be reached.
 */
package app.ralvolin

import android.content.Context
import app.ralvolin.errors.InvalidSdkTokenException
import app.ralvolin.result.SdkResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitializeTest {
    @Test
    fun initializeChecksTheTokenWithTheBackEnd() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("ralvolin-sdk-state-id", Context.MODE_PRIVATE)
        val backend = startBackend("good-token")

        // The back end accepts only good-token, so this call gets a 401.
        val rejected = await<SdkResult> { DeviceLockClient.initialize(app, "bad-token", it) }
        assertEquals(InvalidSdkTokenException, rejected.exceptionOrNull())
        assertNull(prefs.getString("key_authentication_token", null))

        assertTrue(await<SdkResult> { DeviceLockClient.initialize(app, "good-token", it) }.isSuccess)
        assertEquals("good-token", prefs.getString("key_authentication_token", null))

        // A stored token answers at once, with no call.
        assertTrue(await<SdkResult> { DeviceLockClient.initialize(app, "other-token", it) }.isSuccess)
        // Only two calls reach the back end, the rejection and the acceptance; the third
        // initialize was answered from the stored token.
        assertEquals(listOf("POST /sdk/authenticate 401", "POST /sdk/authenticate 200"), backend.calls)

        // Fresh app data and no back end: verification is left for later.
        prefs.edit().clear().commit()
        backend.stop()
        // With the back end stopped, the call still succeeds and the token is stored.
        assertTrue(await<SdkResult> { DeviceLockClient.initialize(app, "good-token", it) }.isSuccess)
        assertEquals("good-token", prefs.getString("key_authentication_token", null))
    }
}
