/*
 * Koin factory that builds a DeviceCacheRepository from the scope's KeyValueStore; resolution
 * parameters are not read.
 */
package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KeyStoreDefinition : (Scope, ParametersHolder) -> DeviceCacheRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DeviceCacheRepository =
        DeviceCacheRepository(
            scope.get<KeyValueStore>(),
        )
}
