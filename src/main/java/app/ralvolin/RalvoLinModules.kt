package app.ralvolin

import android.bluetooth.BluetoothAdapter
import android.content.SharedPreferences
import com.google.gson.Gson
import context.ContextBound
import n50.a0_2
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

private val sdkModule = module {
    // Factory scope, so every injection builds a fresh instance. The qualifier keeps it apart from
    // the time-state preferences registered under another name below.
    factory<SharedPreferences>(named("ralvolin-sdk-state-id")) { SdkStateFactory(androidContext()).create() }
    single<PreferencesState> { PreferencesState() } bind RalvoLinComponent::class
    singleOf(SdkRepository::create)
    single<Gson> { Gson() }
    single<a0_2.a_2>(named("coroutines_http_client")) { ClientTimeouts.create() }
    // Looks up the client from the line above by the same "coroutines_http_client" name, so both
    // names must change together.
    single<NetworkClient>(named("coroutines_network_client")) { HttpClientDefinition(get(named("coroutines_http_client"))).create() }
    factoryOf(NetworkClientFactory::create)
    singleOf(LocationRepositoryFactory::create)
}

private val deviceModule = module {
    single { DatabaseDefinition(get()).create() }
    single { DeviceStoreFactory(get()).create() }
    single { SingleSelector(get()).create() }
    single<BluetoothAdapter> { BluetoothAdapterProvider(get()).create() }
    factory<ContextBound> { ContextBoundFactory(get()).create() }
    single { ServiceDefinition(get(), get()).create() }
    factory { DeviceMonitorFactory(get(), get(), get()).create() }
    single { NoopServiceFactory(get()).create() }
    factory<SharedPreferences>(named("ralvolin-time-state-id")) { TimeStateFactory(androidContext()).create() }
    single { PreferencesProvider(androidContext()).create() } bind RalvoLinComponent::class
    singleOf(ServiceFactory::create)
    singleOf(StateFactory::created)
    single { BluetoothAdapterFactory.create() }
    single { LockServiceFactory().create() } bind RalvoLinComponent::class
    single { KeyStoreDefinition(get(), get(), get()).create() }
    single { JsonFactory().create() }
    single { ScanProviderFactory(get()).create() }
    single { DependenciesProvider(get()).create() }
    single { RalvoLinFactory(get(), get(), get(), get()).create() }
}

val coreModule = module {
    single<SdkConfig> { ConfigDefinition.create() }
    single { SessionFactory(get()).create() }
}

/**
 * coreModule is not in this list, so SdkConfig and the session resolve only when coreModule is
 * loaded in addition.
 */
val allModules = listOf(deviceModule, sdkModule)
