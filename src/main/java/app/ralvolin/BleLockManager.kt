package app.ralvolin

import android.content.Context
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable

class BleLockManager(private val client: RxBleClient, context: Context) {
    /** Every supported lock a scan sees, until the subscription is disposed. */
    fun scan(): Observable<ScannedDevice> =
        client.scanBleDevices(ScanSettings.Builder().build()).toDevices()
}
