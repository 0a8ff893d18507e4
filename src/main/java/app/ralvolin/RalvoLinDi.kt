/*
 * Holds a Koin application that starts with only the core module. init rebuilds it with the
 * Android context, all modules and the caller's config. A reference taken from getKoinApp before
 * init still points to the closed old instance.
 */
package app.ralvolin

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * Entry point for bootstrapping RalvoLin's dependency graph.
 */
object RalvoLinDi {

    private var koinApp: KoinApplication = koinApplication {
        val modules = mutableListOf(coreModule)
        androidLogger(Level.NONE)
        modules(modules)
    }

    fun getKoinApp(): KoinApplication = koinApp

    fun init(context: Context, config: RalvoLinConfig) {
        // Closes the previous graph before replacing it, so its instances are released.
        koinApp.close()
        koinApp = koinApplication {
            androidContext(context)
            val modules = (listOf(coreModule) + allModules).toMutableList().apply {
                // Overriding must be allowed, or the config single added below would clash with
                // the earlier definition.
                allowOverride(true)
                // Replaces the default config from the core module.
                add(module { single { config } })
            }
            androidLogger(Level.NONE)
            modules(modules)
        }
    }
}
