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
 * A null value takes Observable.empty() and never reaches just.
 */
internal fun <T : Any> observableOf(value: T?): Observable<T> =
    if (value != null) Observable.just(value) else Observable.empty()

/**
 * disposable.clear() runs only when clearBefore is set; the new subscription always goes to
 * disposable.add.
 */
internal fun <T : Any> Observable<T>.subscribe(
    disposable: CompositeDisposable,
    clearBefore: Boolean = false,
) = apply { if (clearBefore) disposable.clear() }.subscribe({}, {}, {}).also(disposable::add)

// Times out only if the first item doesn't arrive in time; later items never time out.
internal fun <T : Any> Observable<T>.withTimeout(
    time: Long,
    unit: TimeUnit,
    scheduler: Scheduler,
): Observable<T> =
    timeout<T, T>(Observable.empty<T>().delay(time, unit, scheduler)) { Observable.never() }

internal fun <T : Any> doOnError(observable: Observable<T>, action: (Throwable) -> Unit): Observable<T> =
    observable.doOnError(action)
