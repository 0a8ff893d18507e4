package app.ralvolin

import com.google.android.gms.location.FusedLocationProviderClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Resolves FusedLocationProviderClient and NetworkStatus unqualified from the same scope for each LocationSource
 * created.
 */
internal object DependenciesProvider : Function2<Scope, ParametersHolder, LocationSource> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): LocationSource =
      LocationSource(scope.get(FusedLocationProviderClient::class, null, null), scope.get(NetworkStatus::class, null, null))
}
