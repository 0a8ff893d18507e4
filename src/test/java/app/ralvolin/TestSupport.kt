package app.ralvolin

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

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

/** A back end on a local port that the SDK is pointed at. */
internal fun startBackend(vararg tokens: String): BackendStub =
    BackendStub(tokens.toSet()).start().also { System.setProperty("ralvolin.server.url", it.url) }
