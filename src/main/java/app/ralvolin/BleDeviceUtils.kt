/*
 * Turns RxAndroidBle scan results into ScannedDevice values and keeps only the supported ones; it
 * also converts between bytes and hex strings. toDevices maps each result through toDevice, which
 * parses the manufacturer data. It then filters with isValidDevice, which drops whatever classify
 * marks as 6.
 */
package app.ralvolin

import android.os.ParcelUuid
import app.ralvolin.BooleanHelper.isTrue
import com.polidea.rxandroidble2.scan.ScanRecord
import io.reactivex.Observable

// Lock type code from the advertised name and service UUIDs; 6 marks an unsupported device.
fun ScannedDevice.classify(): Int = when {
    // Name prefixes win over service UUIDs, so a "T2-" device that advertises the lock service is
    // still type 2. Type 5 only needs its marker somewhere in the name, and it is tested after the
    // UUID check.
    this.name.startsWith(namePrefix(2)) -> 2
    this.name.startsWith(namePrefix(3)) -> 3
    this.name.startsWith(namePrefix(1)) -> 1
    isTrue(this.scanRecord?.serviceUuids?.contains(ParcelUuid(BleLock.discoverServiceUuid)))
        || isTrue(this.scanRecord?.serviceUuids?.contains(ParcelUuid(BleLock.lockServiceUuid))) -> 4
    this.name.contains(namePrefix(5)) -> 5
    else -> 6
}

fun Observable<com.polidea.rxandroidble2.scan.ScanResult>.toDevices(): Observable<ScannedDevice> =
    map { result -> result.toDevice() }.filter { it.isValidDevice() }

/**
 * Only the first manufacturer id is read, and its bytes become lowercase hex: 0x0A, 0xFF gives
 * "0aff". A record with no manufacturer data gives null.
 */
fun ScanRecord.parseScanRecord(): ScannedDevice.ManufacturerData? {
    val key = this.manufacturerSpecificData
        .takeIf { it.size() != 0 }?.let {
            val key = this.manufacturerSpecificData.keyAt(0)
            val value = this.getManufacturerSpecificData(key)?.joinToString(separator = "") { byte ->
                "%02x".format(byte)
            }.orEmpty()
            ScannedDevice.ManufacturerData(key, value)
        }
    return key
}

private fun com.polidea.rxandroidble2.scan.ScanResult.toDevice(): ScannedDevice {
    val bleDevice = this.bleDevice
    val scanRecord = this.scanRecord
    return ScannedDevice(
        bleDetails = bleDevice,
        scanRecord = scanRecord,
        rssi = this.rssi,
        name = bleDevice.name.orEmpty(),
        manufacturerData = scanRecord?.parseScanRecord()
    )
}

/**
 * Each pair of characters forms one byte, high nibble first: "1aF0" gives 0x1A and then 0xF0,
 * which toByte stores as -16.
 */
fun String.hexToBytes(): ByteArray {
    val length = this.length
    val bytes = ByteArray(length / 2)
    var i = 0
    while (i < length) {
        val high = Character.digit(this[i], 16) shl 4
        val low = Character.digit(this[i + 1], 16)
        bytes[i / 2] = (high + low).toByte()
        i += 2
    }
    return bytes
}

fun String.toWriteCommand(): WriteCommand.LockName = WriteCommand.LockName(this)

private fun ScannedDevice.isValidDevice(): Boolean {
    return this.classify() != 6
}

/**
 * The advertised-name marker of a lock type code, e.g. "T2-" for type 2.
 */
internal fun namePrefix(type: Int): String = "T$type-"
