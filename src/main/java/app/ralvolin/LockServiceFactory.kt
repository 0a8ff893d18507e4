/*
 * A Koin factory that builds a DeviceRepository from a required dependency and an optional one,
 * both resolved from the scope. The passed parameters are ignored.
 */
package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

@Suppress("unused")
internal object LockServiceFactory : (Scope, ParametersHolder) -> DeviceRepository {
    override operator fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DeviceRepository {
        return DeviceRepository(scope.get(), scope.getOrNull())
    }
}
