/*
 * Holds an RxBleConnection; battery and revision start unset and sensor starts at -1.
 */
package app.ralvolin

import com.polidea.rxandroidble2.RxBleConnection

data class LockConnection(
    val connection: RxBleConnection,
    val battery: Int? = null,
    val swRevision: SwRevision? = null,
    val sensor: Int = -1,
)
