package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory that pulls the five RalvoLinImpl dependencies from the scope; each get throws if
 * that type has no definition.
 */
internal object LocationRepositoryFactory : Function2<Scope, ParametersHolder, RalvoLinImpl> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RalvoLinImpl {
        val config = scope.get<RalvoLinConfig>()
        val lockService = scope.get<LockService>()
        val locationRepository = scope.get<DeviceCacheRepository>()
        val sdkRepository = scope.get<SdkRepository>()
        val locationProvider = scope.get<LocationProvider>()
        return RalvoLinImpl(
            config,
            lockService,
            locationRepository,
            sdkRepository,
            locationProvider,
        )
    }
}
