/*
 * Checks that lock and unlock actions send an event to the back end, with the phone's coordinates
 * when location is allowed. It also checks that an old token is checked again during an action.
 */
package app.ralvolin

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.ralvolin.result.ConnectResult
import app.ralvolin.result.SyncResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ble.LockStandIn

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    @Test
    fun lockActionsAreTrackedWithThePhonesLocation() {
        val app = RuntimeEnvironment.getApplication()
        val backend = initialized(LockStandIn("LOCK-T", passkey = "0c0c"))
        sendPasskey("LOCK-T", key = "7e57", passkey = "0c0c")
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.676
            longitude = 12.568
            accuracy = 8f
            time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)

        assertTrue(await<ConnectResult> { DeviceLockClient.connectDevice("LOCK-T", {}, it) }.isSuccess)
        // The back end stores events under the lock's key, 7e57, not under its name. An event may
        // arrive after the action's result, so the test waits for it.
        waitFor { backend.events("7e57").size() == 1 }
        val locked = backend.events("7e57")[0].asJsonObject
        assertEquals("lock", locked["eventName"].asString)
        // The date must be in ISO 8601 form in UTC, with three digits of fractional seconds.
        assertTrue(locked["date"].asString.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""")))
        assertEquals(55.676, locked["latitude"].asDouble, 0.0)
        assertEquals(12.568, locked["longitude"].asDouble, 0.0)

        // Without location permission the event goes without coordinates.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(await<SyncResult> { DeviceLockClient.syncDevice("LOCK-T", {}, it) }.isSuccess)
        waitFor { backend.events("7e57").size() == 2 }
        val unlocked = backend.events("7e57")[1].asJsonObject
        assertEquals("unlock", unlocked["eventName"].asString)
        // The unlock event is still sent, just without a latitude field.
        assertFalse(unlocked.has("latitude"))

        // A token verified over 30 days ago is verified again in the background.
        app.getSharedPreferences("ralvolin-sdk-state-id", Context.MODE_PRIVATE).edit()
            .putLong("key_authentication_timestamp", 0).commit()
        // A timestamp of 0 makes the token far older than 30 days, so this action leads to another
        // authenticate call.
        assertTrue(await<ConnectResult> { DeviceLockClient.connectDevice("LOCK-T", {}, it) }.isSuccess)
        // The first of the two successful calls came from initialized; the wait lasts until the
        // background call arrives.
        waitFor { backend.calls.count { it == "POST /sdk/authenticate 200" } == 2 }
    }
}
