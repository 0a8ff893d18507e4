/*
 * Holds one BLE scan result: the device handle, optional raw scan record, signal strength, name
 * and optional manufacturer data.
 */
package app.ralvolin

import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanRecord

data class ScannedDevice(
    val bleDetails: RxBleDevice,
    val scanRecord: ScanRecord?,
    val rssi: Int,
    val name: String,
    val manufacturerData: ManufacturerData?,
) {
    data class ManufacturerData(
        val id: Int,
        val data: String,
    )
}
