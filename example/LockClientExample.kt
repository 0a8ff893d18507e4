/*
 * The example app: it plays an app's part against the SDK under Robolectric (the Android host
 * here), with the stand-ins from stubs/ as the back end, the lock and the phone's location.
 * Run it with: mvn -B test -Dtest=LockClientExample [-Dtoken=... -Dlock=... -Dkey=... -Dpasskey=...]
 */
package example

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.ralvolin.DeviceLockClient
import app.ralvolin.SdkConfig
import app.ralvolin.results.LockResult
import app.ralvolin.updates.LockUpdate
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import stubs.ble.LockStandIn
import stubs.ble.StandInBleClient

@RunWith(RobolectricTestRunner::class)
class LockClientExample {
    private val token = System.getProperty("token", "demo-token")
    private val lockName = System.getProperty("lock", "LOCK-1")
    private val key = System.getProperty("key", "c0ffee01")
    private val passkey = System.getProperty("passkey", "0a0b0c0d-0e0f")

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The back end knows the demo token; the lock, in range, was made with the demo passkey.
        val backend = BackendStub(setOf("demo-token")).start()
        val lock = LockStandIn(lockName, passkey = "0a0b0c0d-0e0f", sensor = 0)
        StandInBleClient.locks += lock
        // The phone: Bluetooth on, location allowed, a fresh fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 55.6761
                longitude = 12.5683
                accuracy = 5f
                time = System.currentTimeMillis()
            },
        )

        System.setProperty("ralvolin.server.url", backend.url)
        DeviceLockClient.sdk.logLevel = SdkConfig.LogLevel.OFF
        call("initialize") { DeviceLockClient.initialize(app, token, it) }
        call("sendPasskey") { DeviceLockClient.sendPasskey(lockName, key, passkey, it) }
        // Each lock action that succeeds is tracked to the back end.
        var tracked = 0
        if (call("connectDevice") { DeviceLockClient.connectDevice(lockName, ::printUpdate, it) }) tracked++
        if (call("syncDevice") { DeviceLockClient.syncDevice(lockName, ::printUpdate, it) }) tracked++
        println("(the rider shuts the lock by hand)")
        lock.sensor = 1
        if (call("updateDevice") { DeviceLockClient.updateDevice(lockName, ::printUpdate, it) }) tracked++
        call("fetchDeviceStatus") { DeviceLockClient.fetchDeviceStatus(lockName, it) }

        runLooper { backend.events(key.substringBefore('-')).size() >= tracked }
        println("events stored by the back end for lock id ${key.substringBefore('-')}:")
        backend.events(key.substringBefore('-')).forEach { println("  $it") }
        backend.stop()
    }

    private fun printUpdate(update: LockUpdate) = println("  update: ${update.message}")

    /** Makes one SDK call, prints its result once it comes and answers whether it succeeded. */
    private fun <T> call(name: String, start: ((Result<T>) -> Unit) -> Unit): Boolean {
        println("$name ...")
        var result: Result<T>? = null
        start { result = it }
        runLooper { result != null }
        result?.onSuccess { println("$name: success ${it as? LockResult ?: it!!::class.simpleName}") }
            ?.onFailure { println("$name: failure ${it::class.simpleName}: ${it.message}") }
            ?: println("$name: no result")
        return result?.isSuccess == true
    }

    /** Runs the app's main looper, its clock going 100 ms a turn, until done() or 30 s pass. */
    private fun runLooper(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(2)
        }
    }
}
