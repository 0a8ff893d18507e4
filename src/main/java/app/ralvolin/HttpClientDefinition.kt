package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Parameters are ignored. The builder is resolved by the "coroutines_http_client" qualifier, so
 * that named definition must be registered.
 */
val HttpClientDefinition: (Scope, ParametersHolder) -> ApiServiceFactory = { scope, _ ->
    ApiServiceFactory(
        serverUrl = scope.get<SdkConfig>().environment().getServerUrl(),
        gson = scope.get(),
        httpClientBuilder = scope.get(
            qualifier = named("coroutines_http_client")
        )
    )
}
