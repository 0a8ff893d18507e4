/*
 * Koin factory that builds a FusedLocationProviderClient from the scope's Android context, the
 * client type LocationSource takes.
 */
package app.ralvolin

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScanProviderFactory : Function2<Scope, ParametersHolder, FusedLocationProviderClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FusedLocationProviderClient {
        // Koin throws here if no Android context was registered.
        val context = scope.androidContext()
        return LocationServices.getFusedLocationProviderClient(context)
    }
}
