/*
 * Stand-in for a BLE lock, a device that is not rebuilt here; for the tests and the example.
 * It answers at RxAndroidBle's own interfaces (RxBleDevice, RxBleConnection, ScanRecord): it
 * advertises under its name with the lock's service UUID, answers the battery and software
 * revision reads, holds a sensor value (0 open, 1 shut) and notifies it on the sensor
 * characteristic. When the passkey it was made with is long-written to the key characteristic,
 * followed by a command, it moves its sensor (shut to open, else to shut); with another passkey it
 * stays as it was. Made with gattError, its first connection fails with GATT status 133. Members
 * the SDK never calls throw UnsupportedOperationException.
 */
package stubs.ble

import android.os.ParcelUuid
import android.util.SparseArray
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.scan.IsConnectable
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanRecord
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Proxy
import java.util.UUID

class LockStandIn(
    val name: String,
    passkey: String,
    sensor: Int = 0,
    private val softwareRevision: String = "2.0.0",
    private val battery: Int = 80,
    private var gattError: Boolean = false,
) {
    private val passkeyHex = passkey.replace("-", "").lowercase()
    private val sensorChanges = PublishSubject.create<Int>()
    private val state = BehaviorSubject.createDefault(RxBleConnectionState.DISCONNECTED)
    private var link: ObservableEmitter<RxBleConnection>? = null
    private var longWritten: String? = null

    /** Setting it notifies the new value, as the lock does when its state changes. */
    var sensor: Int = sensor
        set(value) {
            field = value
            sensorChanges.onNext(value)
        }

    /** The commands written to the key characteristic, as hex. */
    val commands = mutableListOf<String>()

    private val connection: RxBleConnection = standIn { method, args ->
        when (method) {
            "readCharacteristic" -> Single.just(read(args[0] as UUID))
            // Set up once, it stays until the subscriber leaves.
            "setupNotification" -> Observable.just(sensorChanges.map { byteArrayOf(it.toByte()) }).concatWith(Observable.never())
            "writeCharacteristic" -> Single.fromCallable { write(args[0] as UUID, args[1] as ByteArray) }
            "createNewLongWriteBuilder" -> longWriteBuilder()
            else -> null
        }
    }

    val device: RxBleDevice = standIn { method, args ->
        when (method) {
            "getName" -> name
            "getMacAddress" -> "00:11:22:33:44:55"
            "observeConnectionStateChanges" -> state.distinctUntilChanged()
            "establishConnection" -> if (args.size == 1) connect() else null
            else -> null
        }
    }

    private val record: ScanRecord = standIn { method, args ->
        when (method) {
            "getServiceUuids" -> listOf(ParcelUuid(SERVICE))
            "getManufacturerSpecificData" -> if (args.isEmpty()) SparseArray<ByteArray>() else null
            else -> throw UnsupportedOperationException(method)
        }
    }

    fun scanResult(): ScanResult =
        ScanResult(device, -60, System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, record, IsConnectable.CONNECTABLE)

    /** The link drops, as when the lock goes out of range. */
    fun drop() {
        state.onNext(RxBleConnectionState.DISCONNECTED)
        link?.tryOnError(BleDisconnectedException(device.macAddress, 8))
    }

    private fun connect(): Observable<RxBleConnection> = Observable.create { emitter ->
        if (gattError) {
            gattError = false
            return@create emitter.onError(BleDisconnectedException(device.macAddress, 133))
        }
        link = emitter
        state.onNext(RxBleConnectionState.CONNECTING)
        state.onNext(RxBleConnectionState.CONNECTED)
        emitter.setCancellable { state.onNext(RxBleConnectionState.DISCONNECTED) }
        emitter.onNext(connection)
    }

    private fun read(uuid: UUID): ByteArray = when (uuid) {
        BATTERY -> byteArrayOf(battery.toByte())
        SOFTWARE_REVISION -> softwareRevision.toByteArray()
        SENSOR -> byteArrayOf(sensor.toByte())
        else -> throw UnsupportedOperationException("read $uuid")
    }

    private fun write(uuid: UUID, bytes: ByteArray): ByteArray {
        if (uuid == KEY) {
            commands += bytes.hex()
            if (longWritten == passkeyHex) {
                sensor = if (sensor == 1 || sensor == 9) 0 else 1
            }
            longWritten = null
        }
        return bytes
    }

    private fun longWriteBuilder(): RxBleConnection.LongWriteOperationBuilder {
        var target: UUID? = null
        var bytes = ByteArray(0)
        lateinit var builder: RxBleConnection.LongWriteOperationBuilder
        builder = standIn { method, args ->
            when (method) {
                "setCharacteristicUuid" -> builder.also { target = args[0] as UUID }
                "setBytes" -> builder.also { bytes = args[0] as ByteArray }
                "setMaxBatchSize" -> builder
                "build" -> Observable.fromCallable {
                    if (target == KEY) longWritten = bytes.hex()
                    bytes
                }
                else -> null
            }
        }
        return builder
    }

    private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }

    companion object {
        val SERVICE: UUID = UUID.fromString("00001523-e513-11e5-9260-0002a5d5c51b")
        val SENSOR: UUID = UUID.fromString("00001524-e513-11e5-9260-0002a5d5c51b")
        val KEY: UUID = UUID.fromString("00001525-e513-11e5-9260-0002a5d5c51b")
        val BATTERY: UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")
        val SOFTWARE_REVISION: UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb")

        /** An implementation of T whose calls go to answer; a null answer means unsupported. */
        internal inline fun <reified T> standIn(crossinline answer: (String, Array<out Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
                when (method.name) {
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    "toString" -> "${T::class.java.simpleName} stand-in"
                    else -> answer(method.name, args ?: emptyArray())
                        ?: throw UnsupportedOperationException(method.name)
                }
            } as T
    }
}
