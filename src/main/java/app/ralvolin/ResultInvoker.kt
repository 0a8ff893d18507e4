/*
 * Supplies Koin parameters for building a lock handle. Each call packs the result, status and
 * error callbacks, together with the scanned device's bleDetails, in that positional order.
 */
package app.ralvolin

import app.failures.LockFailure as RalvoLinError

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class ResultInvoker(
    private val onResult: (LockHandle) -> Unit,
    private val device: ScannedDevice,
    private val onStatus: (RalvoLinError) -> Unit,
    private val onError: (String?) -> Unit,
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        return parametersOf(onResult, device.bleDetails, onStatus, onError)
    }
}
