package app.ralvolin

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
        initialized(lock)
        sendPasskey("LOCK-2", key = "beef02", passkey = "1a1b1c1d")

        val result = await<SyncResult> { DeviceLockClient.syncDevice("LOCK-2", {}, it) }

        assertTrue(result.isSuccess)
        assertEquals(0, lock.sensor)
        assertEquals(listOf("beef02"), lock.commands)
    }
}
