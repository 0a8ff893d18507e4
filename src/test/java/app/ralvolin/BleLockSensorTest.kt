/*
 * Checks how locking deals with a lock whose sensor reports busy. The lock() helper connects and
 * waits for the first update or an early result. It then runs then() to change the test lock's
 * sensor, and finally waits for the last result.
 */
package app.ralvolin

import app.failures.LockFailure
import app.ralvolin.result.ConnectResult
import app.ralvolin.results.LockResult
import app.ralvolin.updates.LockUpdate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ble.LockStandIn

@RunWith(RobolectricTestRunner::class)
class BleLockSensorTest {
    /** Locks the lock; once it reports its state, then() runs. */
    private fun lock(lock: LockStandIn, then: () -> Unit = {}): Result<ConnectResult> {
        // Every test lock here expects passkey 0d0d, and "dd" is the key that later shows up as a
        // command.
        sendPasskey(lock.name, key = "dd", passkey = "0d0d")
        val updates = mutableListOf<LockUpdate>()
        var result: Result<ConnectResult>? = null
        DeviceLockClient.connectDevice(lock.name, { updates += it }, { result = it })
        // then() has to run while the action is still going, so it waits for the first update, or
        // for an early result.
        waitFor { updates.isNotEmpty() || result != null }
        then()
        waitFor { result != null }
        return result!!
    }

    @Test
    fun lockWaitsOutABusyLock() {
        val legacy = LockStandIn("LEGACY", passkey = "0d0d", sensor = 8, softwareRevision = "1.4.2", battery = 50)
        val current = LockStandIn("CURRENT", passkey = "0d0d", sensor = 8, battery = 60)
        val stuck = LockStandIn("STUCK", passkey = "0d0d", sensor = 8)
        val broken = LockStandIn("BROKEN", passkey = "0d0d", sensor = 5)
        initialized(legacy, current, stuck, broken)

        // Legacy firmware goes back to 0 and is then sent the lock command.
        assertEquals(LockResult(50), lock(legacy) { legacy.sensor = 0 }.getOrThrow())
        assertEquals(listOf("dd"), legacy.commands)
        // Newer firmware shuts from busy by itself; only the low four bits hold the sensor.
        assertEquals(LockResult(60), lock(current) { current.sensor = 0x11 }.getOrThrow())
        assertEquals(emptyList<String>(), current.commands)

        // STUCK never gets a then() that changes its sensor from 8, so waiting out the busy lock
        // runs out of time.
        assertEquals(LockFailure.BusyLockTimeout, lock(stuck).exceptionOrNull())
        val invalid = lock(broken).exceptionOrNull()
        assertTrue(invalid is LockFailure.LockFailed)
        assertEquals("Invalid sensor value 5", invalid?.toMessage())
    }
}
