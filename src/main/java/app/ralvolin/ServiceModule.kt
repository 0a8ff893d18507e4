/*
 * When applied to a Koin module, registers the given RalvoLinConfig there as a single instance.
 */
package app.ralvolin

import org.koin.core.module.Module

internal class ServiceModule(private val outer: RalvoLinConfig) : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single<RalvoLinConfig> { outer }
    }
}
