package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The back end's API, made by the service factory registered as "coroutines_network_client".
 */
internal object NetworkClientFactory : (Scope, ParametersHolder) -> SdkApi {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SdkApi =
        scope.get<ServiceFactory>(named("coroutines_network_client")).createService(SdkApi::class.java)
}
