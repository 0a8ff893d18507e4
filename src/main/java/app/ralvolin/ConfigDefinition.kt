/*
 * Koin definition that returns a new default RalvoLinConfig on every call, ignoring scope and
 * parameters.
 */
package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConfigDefinition : (Scope, ParametersHolder) -> RalvoLinConfig {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RalvoLinConfig =
        RalvoLinConfig()
}
