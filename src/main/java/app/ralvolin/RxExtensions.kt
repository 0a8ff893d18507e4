package app.ralvolin

import java.util.concurrent.TimeUnit
import k00.h_2
import k00.k_2
import k00.q_2
import n00.b_2
import n00.c_2

internal fun <T : Any> h_2<T>.subscribeAll(): c_2 =
    j({}, {}, {})

internal fun <T : Any> h_2<T>.doOnError(action: (Throwable) -> Unit): h_2<T> =
    b(action)

/**
 * Null receivers take k_2.H() and never reach Z.
 */
internal fun <T : Any> T?.justOrEmpty(): k_2<T> =
    if (this != null) k_2.Z(this) else k_2.H()

/**
 * disposable.e() runs only when clearBefore is set; the new subscription always goes to
 * disposable.a.
 */
internal fun <T : Any> k_2<T>.subscribeWith(
    disposable: b_2,
    clearBefore: Boolean = false,
) = apply { if (clearBefore) disposable.e() }.y0({}, {}, {}).also(disposable::a)

// Times out only if the first item doesn't arrive in time; later items never time out.
internal fun <T : Any> k_2<T>.timeoutWith(
    time: Long,
    unit: TimeUnit,
    scheduler: q_2,
): k_2<T> =
    M0<T, T>(k_2.H<T>().s(time, unit, scheduler)) { k_2.g0() }

internal fun <T : Any> k_2<T>.doOnError(action: (Throwable) -> Unit): k_2<T> =
    A(action)
