/*
 * Koin module that registers one shared LockController, built from six dependencies resolved from
 * the same container in constructor order.
 */
package app.ralvolin

import org.koin.dsl.module

internal val RalvoLinFactory = module {
    single {
        LockController(
            get<AuthRepository>(),
            get<DeviceCacheRepository>(),
            get<BleLockRepository>(),
            get<CommandDispatcher>(),
            get<LocationProvider>(),
            get<SdkInitializer>(),
        )
    }
}
