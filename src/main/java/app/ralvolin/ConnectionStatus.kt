/*
 * Reports device state for the SDK: whether Bluetooth is on, whether a location permission is
 * granted and whether the active network uses cellular or Wi-Fi transport. On an emulator, or when
 * Espresso is present, Bluetooth always counts as on and the adapter is not checked.
 */
package app.ralvolin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import androidx.core.content.ContextCompat

class ConnectionStatus(
    private val context: Context,
    private val bluetoothAdapter: BluetoothAdapter?
) : NetworkStatus {

    /**
     * Computed once per instance on first use.
     */
    private val sdkBluetoothAllowed by lazy {
        EmulatorDetector.isEmulator() || EmulatorDetector.isEspressoPresent()
    }

    override val isBluetoothOn: Boolean
        get() {
            return if (!sdkBluetoothAllowed) {
                bluetoothAdapter?.isEnabled.orFalse()
            } else {
                true
            }
        }

    /**
     * Either fine or coarse location is enough to return true.
     */
    override fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }

    override fun isNetworkAvailable(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Cellular is checked before Wi-Fi. A missing manager, no active network, no capabilities
        // or a network with neither transport all end as NotConnected, so the result is false.
        val sealedState = manager
            ?.activeNetwork?.let { activeNetwork ->
                manager
                    .getNetworkCapabilities(activeNetwork)?.let {
                        when {
                            it.hasTransport(TRANSPORT_CELLULAR) -> {
                                ConnectionState.Connected(NetworkType.CELLULAR)
                            }
                            it.hasTransport(TRANSPORT_WIFI) -> {
                                ConnectionState.Connected(NetworkType.WIFI)
                            }
                            else -> null
                        }
                    }
            } ?: ConnectionState.NotConnected
        return sealedState is ConnectionState.Connected
    }
}
