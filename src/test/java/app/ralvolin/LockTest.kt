/*
 * Checks that connectDevice shuts an open lock by sending its key and reports updates and the
 * battery level. It also checks that a second action is refused in the meantime and that a
 * connection failing once is retried.
 */
package app.ralvolin

import app.ralvolin.errors.OngoingLockActionException
import app.ralvolin.result.ConnectResult
import app.ralvolin.result.SyncResult
import app.ralvolin.results.LockResult
import app.ralvolin.update.DeviceUpdate
import app.ralvolin.updates.LockUpdate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ble.LockStandIn

@RunWith(RobolectricTestRunner::class)
class LockTest {
    @Test
    fun connectDeviceShutsTheLock() {
        val lock = LockStandIn("LOCK-1", passkey = "0a0b0c0d-0e0f", sensor = 0, battery = 77)
        val flaky = LockStandIn("FLAKY", passkey = "0a0b0c0d-0e0f", gattError = true)
        initialized(lock, flaky)
        sendPasskey("LOCK-1", key = "c0ffee01", passkey = "0a0b0c0d-0e0f")
        val updates = mutableListOf<DeviceUpdate>()

        // The nested await runs inside the connect call, after connectDevice has started but
        // before its result arrives, so the sync meets the action still in progress.
        val result = await<ConnectResult> {
            DeviceLockClient.connectDevice("LOCK-1", { updates += it }, it)
            // One lock action at a time.
            val second = await<SyncResult> { DeviceLockClient.syncDevice("LOCK-1", {}, it) }
            assertEquals(OngoingLockActionException, second.exceptionOrNull())
        }

        assertEquals(LockResult(batteryLevel = 77), result.getOrThrow())
        // The sensor goes from 0 to 1, and the key c0ffee01 is the only command sent.
        assertEquals(1, lock.sensor)
        assertEquals(listOf("c0ffee01"), lock.commands)
        assertEquals(listOf(LockUpdate.Message(0, "2.0.0"), LockUpdate.Empty), updates)

        // A connection that fails once with GATT status 133 is tried again.
        sendPasskey("FLAKY", key = "c0ffee01", passkey = "0a0b0c0d-0e0f")
        // FLAKY's first connection fails, so success here means a second attempt was made.
        assertTrue(await<ConnectResult> { DeviceLockClient.connectDevice("FLAKY", {}, it) }.isSuccess)
        assertEquals(1, flaky.sensor)
    }
}
