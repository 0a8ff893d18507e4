/*
 * Stand-in for RxAndroidBle's client under Robolectric, for the tests and the example: a
 * Robolectric shadow of RxBleClient.create (named in robolectric.properties) hands out a client
 * whose scan sees the lock stand-ins in locks, and keeps running until it is disposed. Members
 * the SDK never calls throw UnsupportedOperationException.
 */
package stubs.ble

import android.content.Context
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

class StandInBleClient : RxBleClient() {
    override fun scanBleDevices(settings: ScanSettings, vararg filters: ScanFilter): Observable<ScanResult> =
        Observable.fromIterable(locks).map { it.scanResult() }.concatWith(Observable.never())

    override fun getBleDevice(macAddress: String) = unsupported()
    override fun getBondedDevices() = unsupported()
    override fun getConnectedPeripherals() = unsupported()
    @Deprecated("RxBleClient's own deprecation")
    override fun scanBleDevices(vararg filterServiceUUIDs: UUID) = unsupported()
    override fun getBackgroundScanner() = unsupported()
    override fun observeStateChanges() = unsupported()
    override fun getState() = unsupported()
    override fun isScanRuntimePermissionGranted() = unsupported()
    override fun isConnectRuntimePermissionGranted() = unsupported()
    override fun getRecommendedScanRuntimePermissions() = unsupported()
    override fun getRecommendedConnectRuntimePermissions() = unsupported()

    private fun unsupported(): Nothing = throw UnsupportedOperationException()

    companion object {
        /** The locks in range. */
        val locks: MutableList<LockStandIn> = CopyOnWriteArrayList()
    }
}

@Implements(RxBleClient::class)
class ShadowRxBleClient {
    companion object {
        @JvmStatic
        @Implementation
        fun create(context: Context): RxBleClient = StandInBleClient()
    }
}
