/*
 * Koin definition that builds a PrefsBackedStore over the SharedPreferences registered under the
 * named qualifier, and resolution fails if no such qualified definition exists.
 */
package app.ralvolin

import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object PreferencesProvider : Function2<Scope, ParametersHolder, PrefsBackedStore> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): PrefsBackedStore =
      PrefsBackedStore(scope.get(SharedPreferences::class, named("ralvolin-time-state-id"), null))
}
