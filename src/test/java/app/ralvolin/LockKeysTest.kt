/*
 * Checks that sendPasskey stores each lock's key and passkey in the SDK's database, and that
 * connecting sends each lock its own key. It also checks that fetchDeviceStatus removes only that
 * lock's row.
 */
package app.ralvolin

import app.failures.LockFailure
import app.ralvolin.result.ConnectResult
import app.ralvolin.result.StatusResult
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ble.LockStandIn

@RunWith(RobolectricTestRunner::class)
class LockKeysTest {
    @Test
    fun sendPasskeyStoresEachLocksKeysAndFetchDeviceStatusDropsThem() {
        val app = RuntimeEnvironment.getApplication()
        val first = LockStandIn("FIRST", passkey = "11-22")
        val second = LockStandIn("SECOND", passkey = "33-44")
        initialized(first, second)
        sendPasskey("FIRST", key = "a1", passkey = "11-22")
        sendPasskey("SECOND", key = "b2", passkey = "33-44")
        // Opens the SDK's own database file with a second driver so the test can read what was
        // stored; the driver is closed at the end.
        val driver = AndroidSqliteDriver(Database.Schema, app, "ralvolin.db")
        val stored = DeviceRepository(Database(driver), null)
        assertEquals(LockKeyCommand("FIRST", "a1", "11-22", 0), stored.findDevice("FIRST"))
        assertEquals("33-44", stored.getPasskey("SECOND"))

        assertTrue(await<ConnectResult> { DeviceLockClient.connectDevice("FIRST", {}, it) }.isSuccess)
        assertTrue(await<ConnectResult> { DeviceLockClient.connectDevice("SECOND", {}, it) }.isSuccess)
        assertEquals(listOf("a1") to listOf("b2"), first.commands to second.commands)

        // Fetching FIRST's status deletes FIRST's stored keys, while SECOND's stay.
        assertTrue(await<StatusResult> { DeviceLockClient.fetchDeviceStatus("FIRST", it) }.isSuccess)
        assertNull(stored.findDevice("FIRST"))
        assertEquals("b2", stored.getKey("SECOND"))
        val dropped = await<ConnectResult> { DeviceLockClient.connectDevice("FIRST", {}, it) }
        // Once its keys are gone, FIRST can no longer be connected and is reported as Unavailable.
        assertTrue(dropped.exceptionOrNull() is LockFailure.Unavailable)
        driver.close()
    }
}
