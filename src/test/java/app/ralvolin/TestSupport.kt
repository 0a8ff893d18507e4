package app.ralvolin

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import app.ralvolin.result.KeyResult
import app.ralvolin.result.SdkResult
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import stubs.ble.LockStandIn
import stubs.ble.StandInBleClient

/**
 * Runs the main looper, advancing its clock 100 ms a turn, until done() or 30 s of real time.
 */
internal fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(2)
    }
}

/** Starts an SDK call and waits for its one result. */
internal fun <T> await(call: ((Result<T>) -> Unit) -> Unit): Result<T> {
    var result: Result<T>? = null
    call { result = it }
    waitFor { result != null }
    return result!!
}

/** An object as the SDK's own graph makes it, for the app. */
internal inline fun <reified T : Any> fromGraph(): T {
    RalvoLinDi.init(RuntimeEnvironment.getApplication(), SdkConfig())
    return RalvoLinDi.getKoinApp().koin.get()
}

/** A back end on a local port that the SDK is pointed at. */
internal fun startBackend(vararg tokens: String): BackendStub =
    BackendStub(tokens.toSet()).start().also { System.setProperty("ralvolin.server.url", it.url) }

/** Bluetooth on, location allowed, the SDK initialised against a back end, the locks in range. */
internal fun initialized(vararg locks: LockStandIn): BackendStub {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
    StandInBleClient.locks += locks
    return startBackend("good-token").also {
        check(await<SdkResult> { DeviceLockClient.initialize(app, "good-token", it) }.isSuccess)
    }
}

/** Stores a lock's keys through the SDK. */
internal fun sendPasskey(lock: String, key: String, passkey: String) =
    check(await<KeyResult> { DeviceLockClient.sendPasskey(lock, key, passkey, it) }.isSuccess)
