/*
 * Checks that updateDevice fails with a command error on a lock whose sensor reads 0 and succeeds
 * on one that reads 1.
 */
package app.ralvolin

import app.failures.LockFailure
import app.ralvolin.result.UpdateResult
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ble.LockStandIn

@RunWith(RobolectricTestRunner::class)
class PrepareEndRentalTest {
    @Test
    fun updateDeviceFailsWhileTheLockIsOpen() {
        initialized(LockStandIn("OPEN", passkey = "01", sensor = 0), LockStandIn("SHUT", passkey = "02", sensor = 1))
        // Each lock gets its own matching passkey, so only the sensor value differs between the
        // two.
        sendPasskey("OPEN", key = "aa", passkey = "01")
        sendPasskey("SHUT", key = "bb", passkey = "02")

        val open = await<UpdateResult> { DeviceLockClient.updateDevice("OPEN", {}, it) }
        assertTrue(open.exceptionOrNull() is LockFailure.CommandError)

        assertTrue(await<UpdateResult> { DeviceLockClient.updateDevice("SHUT", {}, it) }.isSuccess)
    }
}
