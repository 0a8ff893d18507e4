/*
 * Stand-in for Google Play services' fused location client, which can't run here; for the tests
 * and the example. A Robolectric shadow of LocationServices.getFusedLocationProviderClient (named
 * in robolectric.properties) hands out a client whose getCurrentLocation answers the phone's last
 * known fix from Android's LocationManager. Members the SDK never calls throw
 * UnsupportedOperationException.
 */
package stubs.location

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
            val type = FusedLocationProviderClient::class.java
            return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name) {
                    "getCurrentLocation" -> Tasks.forResult(
                        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    )
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    "toString" -> "FusedLocationProviderClient stand-in"
                    else -> throw UnsupportedOperationException(method.name)
                }
            } as FusedLocationProviderClient
        }
    }
}
