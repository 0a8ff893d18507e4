/*
 * Koin definition that always returns the NoopService object, whatever the scope or parameters.
 */
package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NoopServiceFactory : Function2<Scope, ParametersHolder, Any> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
    return NoopService
  }
}
