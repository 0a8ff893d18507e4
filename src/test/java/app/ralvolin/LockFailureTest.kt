/*
 * Checks that each way a lock action can go wrong ends in its own failure result.
 */
package app.ralvolin

import android.bluetooth.BluetoothManager
import android.content.Context
import app.failures.LockFailure
import app.ralvolin.result.ConnectResult
import app.ralvolin.updates.LockUpdate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ble.LockStandIn

@RunWith(RobolectricTestRunner::class)
class LockFailureTest {
    private fun lock(name: String, onUpdate: (LockUpdate) -> Unit = {}) =
        await<ConnectResult> { DeviceLockClient.connectDevice(name, onUpdate, it) }.exceptionOrNull()

    @Test
    fun lockActionsEndInAFailureResult() {
        val wrong = LockStandIn("WRONG", passkey = "0f0f")
        val dropping = LockStandIn("DROPPING", passkey = "0f0f")
        initialized(wrong, dropping)
        // All three are given passkey 0e0e, which neither test lock expects; GHOST has keys stored
        // but no lock in range.
        listOf("WRONG", "DROPPING", "GHOST").forEach { sendPasskey(it, key = "cc", passkey = "0e0e") }

        assertEquals(LockFailure.LockTimeout, lock("WRONG"))
        assertEquals(0, wrong.sensor)
        // DROPPING breaks the connection when the Empty update arrives, in the middle of the
        // action.
        assertTrue(lock("DROPPING") { if (it == LockUpdate.Empty) dropping.drop() } is LockFailure.Disconnected)
        assertEquals(LockFailure.Timeout, lock("GHOST"))
        // Keys were never stored for NO-KEYS.
        assertTrue(lock("NO-KEYS") is LockFailure.Unavailable)

        val app = RuntimeEnvironment.getApplication()
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(false)
        // WRONG is used again here; with the adapter off, the failure message reads Bluetooth is
        // off.
        assertEquals("Bluetooth is off", lock("WRONG")?.toMessage())
    }
}
