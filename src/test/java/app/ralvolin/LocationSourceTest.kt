/*
 * Checks which last known GPS locations the location provider accepts. location() runs getLocation
 * in the SDK's scope and turns the main looper until a result comes back.
 */
package app.ralvolin

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationSourceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val provider: LocationProvider by lazy { fromGraph() }

    private fun location(): LocationResult {
        var result: LocationResult? = null
        SdkScope.launch { result = provider.getLocation() }
        waitFor { result != null }
        return result!!
    }

    /**
     * Each call replaces the last known GPS location. The defaults give a location taken now,
     * accurate to 10 m and not mocked, so each case below changes just one property.
     */
    private fun fix(ageMs: Long = 0, accuracy: Float = 10f, mock: Boolean = false) =
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).also {
                it.latitude = 1.5
                it.longitude = 2.5
                it.accuracy = accuracy
                it.time = System.currentTimeMillis() - ageMs
                it.isMock = mock
            },
        )

    @Test
    fun onlyAFreshAccurateRealFixCounts() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val rejected = LocationResult.Failure(InaccurateLocationException)
        // With permission granted but no location yet, the result is the same failure as for a
        // rejected location.
        assertEquals(rejected, location())

        fix()
        assertEquals(Coordinates(1.5, 2.5), (location() as LocationResult.Success).coordinates)
        // A location is rejected when it is 30 s old, when its accuracy is 65 m, or when it is
        // mocked, each on its own.
        fix(ageMs = 30_000)
        assertEquals(rejected, location())
        fix(accuracy = 65f)
        assertEquals(rejected, location())
        fix(mock = true)
        assertEquals(rejected, location())

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Without permission the result is Empty, not a failure.
        assertEquals(LocationResult.Empty, location())
    }
}
