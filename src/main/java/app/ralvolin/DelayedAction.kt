/*
 * Runs actions on the main thread after a delay in milliseconds and measures the time since a
 * marked moment. elapsedMillis returns 0 until markNow sets the mark, and again after reset clears
 * it.
 */
package app.ralvolin

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class DelayedAction {

    private var disposables = CompositeDisposable()
    private var lastTimeMillis: Long = -1L

    fun reset() {
        lastTimeMillis = -1L
    }

    fun schedule(delay: Long, action: () -> Unit) {
        // The callback ignores both the value and any error and runs the action in either case.
        Single.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe { _, _ ->
            action()
        }?.let { disposables.add(it) }
    }

    fun elapsedMillis(): Long {
        return if (lastTimeMillis != -1L)
            System.currentTimeMillis() - lastTimeMillis
        else 0L
    }

    fun markNow() {
        lastTimeMillis = System.currentTimeMillis()
    }
}
