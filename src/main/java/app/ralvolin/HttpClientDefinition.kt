package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Parameters are ignored. The builder is resolved by the "coroutines_http_client" qualifier, so
 * that named definition must be registered.
 * The system property ralvolin.server.url, when set, replaces the environment's server URL.
 */
val HttpClientDefinition: (Scope, ParametersHolder) -> ApiServiceFactory = { scope, _ ->
    ApiServiceFactory(
        serverUrl = System.getProperty("ralvolin.server.url") ?: scope.get<SdkConfig>().environment.url,
        gson = scope.get(),
        client = scope.get(
            qualifier = named("coroutines_http_client")
        )
    )
}
