/*
 * Turns one fused-provider current-location request into a suspending call that resumes with a
 * LocationResult. getLocation suspends, and requestLocation either answers Empty at once when
 * permission is missing or asks the client for a high-accuracy fix. The success or failure
 * listener then maps the reply to a result, and a null, stale, coarse or mock location becomes
 * Failure(InaccurateLocationException).
 */
package app.ralvolin

import android.annotation.SuppressLint
import android.location.Location
import android.os.Build
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

@SuppressLint("MissingPermission")
internal class LocationSource(
    private val provider: FusedLocationProviderClient,
    private val device: DeviceInfo,
) : LocationProvider {
    /**
     * Suspends until the callback passed to requestLocation delivers a result, then resumes with
     * it.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override suspend fun getLocation(): LocationResult = suspendCancellableCoroutine { cont ->
        requestLocation { result -> cont.resume(result, cancellationHandler()) }
    }

    // Nothing is held that a cancelled wait would have to release.
    private fun cancellationHandler(): (Throwable) -> Unit = EMPTY_CONSUMER

    private fun requestLocation(update: (LocationResult) -> Unit) {
        if (!device.hasLocationPermission()) {
            update(LocationResult.Empty)
            return
        }
        // Each call makes a new token source that nothing here cancels.
        provider.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, CancellationTokenSource().token)
            .addOnSuccessListener { onLocation(update, it) }
            .addOnFailureListener { onFailure(update, it) }
    }

    private fun onLocation(update: (LocationResult) -> Unit, location: Location?) {
        // Android 12 (S) and later read isMock, older versions isFromMockProvider; a null location
        // stays null and fails the check below.
        val result = location?.let {
            LocationResult.Success(
                GeoCoordinates(it.latitude, it.longitude),
                it.accuracy,
                it.time,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) it.isMock else it.isFromMockProvider
            )
        }
        // Only a fresh (under 30 s), accurate (under 65 m) and non-mock fix is accepted
        update(
            if (
                result != null &&
                System.currentTimeMillis() - (result.time ?: 0) < 30_000 &&
                (result.accuracy ?: Float.MAX_VALUE) < 65f &&
                !result.isMock
            ) result
            else LocationResult.Failure(InaccurateLocationException)
        )
    }

    /**
     * The task's exception is passed on unchanged inside a Failure.
     */
    private fun onFailure(update: (LocationResult) -> Unit, e: Exception) {
        update(LocationResult.Failure(e))
    }
}
