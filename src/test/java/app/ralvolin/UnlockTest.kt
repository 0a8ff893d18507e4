/*
 * Checks that syncDevice opens a lock by sending its key, whether the sensor reads 1 or 9, and
 * that a lock whose passkey does not match stays shut.
 */
package app.ralvolin

import app.failures.LockFailure
import app.ralvolin.result.SyncResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ble.LockStandIn

@RunWith(RobolectricTestRunner::class)
class UnlockTest {
    @Test
    fun syncDeviceOpensTheLock() {
        val lock = LockStandIn("LOCK-2", passkey = "1a1b1c1d", sensor = 1)
        val busy = LockStandIn("LOCK-9", passkey = "1a1b1c1d", sensor = 9)
        val wrong = LockStandIn("WRONG", passkey = "0f0f", sensor = 1)
        initialized(lock, busy, wrong)
        // All three are given passkey 1a1b1c1d, but WRONG expects 0f0f.
        listOf("LOCK-2", "LOCK-9", "WRONG").forEach { sendPasskey(it, key = "beef02", passkey = "1a1b1c1d") }

        val result = await<SyncResult> { DeviceLockClient.syncDevice("LOCK-2", {}, it) }

        assertTrue(result.isSuccess)
        // The sensor goes from 1 to 0 after a single command, the key beef02.
        assertEquals(0, lock.sensor)
        assertEquals(listOf("beef02"), lock.commands)
        // A lock reporting 9 is sent the key too.
        assertTrue(await<SyncResult> { DeviceLockClient.syncDevice("LOCK-9", {}, it) }.isSuccess)
        assertEquals(0 to listOf("beef02"), busy.sensor to busy.commands)
        // A lock that does not open in time stays shut.
        assertEquals(LockFailure.UnlockTimeout, await<SyncResult> { DeviceLockClient.syncDevice("WRONG", {}, it) }.exceptionOrNull())
        assertEquals(1, wrong.sensor)
    }
}
