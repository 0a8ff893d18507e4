/*
 * Groups the SDK's Koin definitions into modules: single entries yield one instance per Koin
 * container, factory entries a new instance per lookup, includes pulls in other modules'
 * definitions, and bind makes the same instance resolvable under an extra type.
 */
package app.ralvolin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

private val sdkModule = module {
    includes(SdkStateFactory)
    single(definition = PreferencesStateDefinition) bind TokenStore::class
    single(definition = SdkRepositoryDefinition)
    single<Gson> { Gson() }
    includes(ClientTimeouts)
    // Registered under a qualifier, so a lookup must name "coroutines_network_client"; a plain
    // unqualified ServiceFactory request finds no definition.
    single<ServiceFactory>(named("coroutines_network_client"), definition = HttpClientDefinition)
    // A factory, so each injection builds a fresh instance instead of sharing one.
    factory(definition = NetworkClientFactory)
    single(definition = LocationRepositoryFactory)
}

private val deviceModule = module {
    single(definition = DatabaseDefinition)
    single(definition = SingleSelector)
    includes(ContextBoundFactory)
    single(definition = ServiceDefinition)
    factory(definition = DeviceMonitorFactory)
    single(definition = NoopServiceFactory)
    includes(TimeStateFactory)
    single(definition = PreferencesProvider) bind StateStore::class
    // singleOf builds ClockTimeProvider through its constructor, resolving its parameters from the
    // container, and bind exposes it as Clock.
    singleOf(::ClockTimeProvider) bind Clock::class
    single(definition = StateFactory)
    single<NetworkStatus>(definition = BluetoothAdapterFactory)
    single(definition = LockServiceFactory) bind DeviceStore::class
    single(definition = KeyStoreDefinition)
    single { GsonBuilder() }
    single(definition = ScanProviderFactory)
    single<LocationProvider>(definition = DependenciesProvider)
    includes(RalvoLinFactory)
}

val coreModule = module {
    single<SdkConfig>(definition = ConfigDefinition)
}

/**
 * coreModule is not in this list, so SdkConfig resolves only when coreModule is loaded in
 * addition.
 */
val allModules = listOf(deviceModule, sdkModule)
