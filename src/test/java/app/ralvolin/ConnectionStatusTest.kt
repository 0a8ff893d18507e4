/*
 * Checks that network availability depends on the transport: cellular and Wi-Fi count, Ethernet
 * does not, and no active network gives false.
 */
package app.ralvolin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ConnectionStatusTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the graph is only built when the test first uses it.
     */
    private val status: NetworkStatus by lazy { fromGraph() }

    @Test
    fun onlyCellularOrWifiCountsAsNetwork() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Each call replaces the active network's capabilities with a set holding one transport,
        // then asks the same status object again.
        fun on(transport: Int): Boolean {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(transport)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            return status.isNetworkAvailable()
        }
        assertEquals(true, on(NetworkCapabilities.TRANSPORT_CELLULAR))
        assertEquals(false, on(NetworkCapabilities.TRANSPORT_ETHERNET))
        assertEquals(true, on(NetworkCapabilities.TRANSPORT_WIFI))
        // With the active network info cleared, there is no network left to check.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(false, status.isNetworkAvailable())
    }
}
