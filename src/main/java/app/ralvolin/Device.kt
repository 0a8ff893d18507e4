package app.ralvolin

import `as`.h0_2
import ls.d_2

/**
 * scanRecord and manufacturerData may be null; rssi and name never are.
 */
data class Device(
    val bleDetails: h0_2,
    val scanRecord: d_2?,
    val rssi: Int,
    val name: String,
    val manufacturerData: ManufacturerData?,
) {
    data class ManufacturerData(
        val id: Int,
        val data: String,
    )
}
