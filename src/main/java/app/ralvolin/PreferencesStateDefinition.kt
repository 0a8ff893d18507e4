package app.ralvolin

import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Builds the token store from the SharedPreferences registered under the ralvolin-sdk-state-id
 * qualifier.
 */
object PreferencesStateDefinition : (Scope, ParametersHolder) -> AuthTokenStore {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AuthTokenStore =
        AuthTokenStore(scope.get<SharedPreferences>(named("ralvolin-sdk-state-id")))
}
