package app.ralvolin

import org.koin.dsl.module

internal val RalvoLinFactory = module {
    single {
        // One shared LockController; arguments are positional, so order must match its
        // constructor.
        LockController(
            get<DeviceStore>(),
            get<DeviceCacheRepository>(),
            get<BleLockManager>(),
            get<NetworkStatus>(),
            get<LocationProvider>(),
            get<StringsHolder>(),
        )
    }
}
