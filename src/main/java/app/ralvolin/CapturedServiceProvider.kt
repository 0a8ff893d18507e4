/*
 * Koin definition that returns the RalvoLinConfig given at construction on every resolution,
 * ignoring the scope and the parameters.
 */
package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CapturedServiceProvider(private val service: RalvoLinConfig) :
    Function2<Scope, ParametersHolder, RalvoLinConfig> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): RalvoLinConfig = service
}
