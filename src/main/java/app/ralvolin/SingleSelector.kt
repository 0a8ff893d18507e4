/*
 * Koin definition function that ignores its scope and parameters and always returns the
 * StringsHolder object.
 */
package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleSelector : (Scope, ParametersHolder) -> StringsHolder {
  override fun invoke(scope: Scope, parameters: ParametersHolder): StringsHolder = StringsHolder
}
