package app.ralvolin

import app.ralvolin.LocationProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Resolves LocationProvider and DeviceInfo unqualified from the same scope for each LocationSource
 * created.
 */
internal object DependenciesProvider : Function2<Scope, ParametersHolder, LocationSource> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): LocationSource =
      LocationSource(scope.get(LocationProvider::class, null, null), scope.get(DeviceInfo::class, null, null))
}
