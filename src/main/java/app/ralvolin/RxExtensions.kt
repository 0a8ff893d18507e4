package app.ralvolin

import java.util.concurrent.TimeUnit
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal fun <T : Any> Maybe<T>.subscribeAll(): Disposable =
    subscribe({}, {}, {})

internal fun <T : Any> Maybe<T>.doOnError(action: (Throwable) -> Unit): Maybe<T> =
    doOnError(action)

/**
 * Null receivers take Observable.empty() and never reach just.
 */
internal fun <T : Any> T?.justOrEmpty(): Observable<T> =
    if (this != null) Observable.just(this) else Observable.empty()

/**
 * disposable.clear() runs only when clearBefore is set; the new subscription always goes to
 * disposable.add.
 */
internal fun <T : Any> Observable<T>.subscribeWith(
    disposable: CompositeDisposable,
    clearBefore: Boolean = false,
) = apply { if (clearBefore) disposable.clear() }.subscribe({}, {}, {}).also(disposable::add)

// Times out only if the first item doesn't arrive in time; later items never time out.
internal fun <T : Any> Observable<T>.timeoutWith(
    time: Long,
    unit: TimeUnit,
    scheduler: Scheduler,
): Observable<T> =
    timeout<T, T>(Observable.empty<T>().delay(time, unit, scheduler)) { Observable.never() }

internal fun <T : Any> Observable<T>.doOnError(action: (Throwable) -> Unit): Observable<T> =
    doOnError(action)
