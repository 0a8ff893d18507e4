/*
 * Reports on Bluetooth, location permission and network reachability. ConnectionState pairs a
 * connection with its network type.
 */
package app.ralvolin

interface NetworkStatus {
    val isBluetoothOn: Boolean
    fun hasLocationPermission(): Boolean
    fun isNetworkAvailable(): Boolean
}

internal typealias DeviceInfo = NetworkStatus

enum class NetworkType { CELLULAR, WIFI }

sealed class ConnectionState {
    data class Connected(val type: NetworkType) : ConnectionState()
    object NotConnected : ConnectionState()
}
