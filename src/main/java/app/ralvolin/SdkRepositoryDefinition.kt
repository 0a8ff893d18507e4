/*
 * Koin factory that builds the SdkRepository from the scope's token cache, key store, API service
 * and clock, without using resolution parameters.
 */
package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SdkRepositoryDefinition : (Scope, ParametersHolder) -> SdkRepository {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SdkRepository =
        SdkRepository(
            scope.get<TokenCache>(),
            scope.get<KeyValueStore>(),
            scope.get<SdkApi>(),
            scope.get<SystemClock>(),
        )
}
