package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a BleLock from ResultInvoker's parameters, in its order: the connected callback, the BLE
 * device, the failure callback and the sudden-disconnect callback. It connects at once.
 */
internal object DeviceMonitorFactory : (Scope, ParametersHolder) -> LockHandle {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LockHandle =
        BleLock(parameters[0], parameters[1], parameters[2], parameters[3])
}
