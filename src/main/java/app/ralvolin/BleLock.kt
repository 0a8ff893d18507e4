/*
 * Drives a Bluetooth LE lock through RxAndroidBle. On each connection it reads the battery level
 * and software revision into a LockConnection. Then lock, unlock and checkIfUnlocked each build a
 * pipeline on connectionStates that looks at the sensor value and either asks for a sensor change
 * or waits. Callbacks run on the Android main thread. Timeouts become LockFailure values,
 * disconnects go to disposeWithError, and every other error goes to the failure handler. Every
 * subscription is added to the shared disposables. Sensor values 0, 1, 8 and 9 are recognised;
 * mapSensor groups them as 1 for 0 and 8, 2 for 1 and 9, and 3 for anything else.
 */
package app.ralvolin

import app.failures.LockFailure
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.helpers.ValueInterpreter
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID
import java.util.concurrent.TimeoutException

class BleLock(
    connected: (LockHandle) -> Unit,
    device: RxBleDevice,
    failureCallback: (LockFailure) -> Unit,
    suddenDisconnectCallback: (String?) -> Unit
) : AbstractDeviceConnection(connected, device, failureCallback, suddenDisconnectCallback) {

    private val lockUuid: UUID = lockCharacteristicUuid
    private val sensorUuid: UUID = sensorCharacteristicUuid

    /**
     * flatMapSingle does one device-info read for each connection that is emitted, and passes the
     * LockConnection it builds downstream.
     */
    override fun Observable<RxBleConnection>.bindConnection() = flatMapSingle { connection ->
        readDeviceInfo(this@BleLock, connection)
    }

    override fun lock(
        key: String?,
        keyCommand: String,
        retryAllowed: Boolean,
        onStatus: ((Int, String?) -> Unit)?,
        keySent: () -> Unit,
        onBusy: (() -> Unit)?,
        response: (Boolean, Int?) -> Unit
    ) {
        // After the first step, retryLock sends a second change to 1 if the lock still reports 0.
        // For example, sensor 8 on a legacy revision waits for 0, and retryLock then issues the
        // change to 1.
        connectionStates
            .lockFlatMap {
                onStatus?.invoke(it.sensor, it.swRevision?.entry)
                when {
                    // Sensor 0 always triggers a change to 1. Sensor 8 triggers it only when
                    // retryAllowed is true; otherwise the revision decides which wait to use.
                    it.sensor == 0 || (it.sensor == 8 && retryAllowed) -> {
                        it.changeSensorTo(1, key, keyCommand, keySent)
                    }
                    // orFalse treats a missing software revision as not legacy, so that case falls
                    // through to the 17 wait.
                    it.sensor == 8 && it.swRevision?.isLegacy.orFalse() -> {
                        it.waitForSensor(intArrayOf(0), 12L, true)
                    }
                    it.sensor == 8 -> {
                        it.waitForSensor(intArrayOf(1), 17L, waitForMatch = false)
                    }
                    else -> observableOf(it)
                }
            }
            .flatMap { retryLock(this, key, keyCommand, keySent, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { notifyLockResult(onBusy, response, it) }
            .onErrorResumeNext { e: Throwable ->
                when (e) {
                    is TimeoutException -> {
                        // This checks the BleLock's own sensor property, not the emitted item. A
                        // value of 8 reports a busy-lock timeout and any other value reports an
                        // ordinary lock timeout.
                        emitFailure(
                            if (sensor == 8) LockFailure.BusyLockTimeout
                            else LockFailure.LockTimeout
                        )
                        // Completing empty ends the stream without an error, so the LockFailed
                        // handler further down never sees this timeout.
                        Observable.empty()
                    }
                    else -> Observable.error<LockConnection>(e)
                }
            }
            .onErrorResumeNext { e: Throwable ->
                when (e) {
                    is BleDisconnectedException -> {
                        // A disconnect is passed to disposeWithError along with its message and
                        // then swallowed. It is never reported as LockFailed.
                        disposeWithError(e.message)
                        Observable.empty()
                    }
                    else -> Observable.error<LockConnection>(e)
                }
            }
            .let { doOnError(it) { e -> emitFailure(LockFailure.LockFailed(e)) } }
            .subscribe(disposables)
    }

    override fun unlock(
        key: String?,
        keyCommand: String,
        onStatus: ((Int, String?) -> Unit)?,
        keySent: () -> Unit,
        onAbort: (() -> Unit)?,
        response: (Boolean) -> Unit
    ) {
        // Sensors 1 and 9 get a change to 0. Every other value passes through unchanged, and
        // notifyUnlocked then answers only for 0 or 8.
        connectionStates
            .lockFlatMap {
                onStatus?.invoke(it.sensor, it.swRevision?.entry)
                when (it.sensor) {
                    1, 9 -> it.changeSensorTo(0, key, keyCommand, keySent)
                    else -> observableOf(it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { notifyUnlocked(response, it) }
            .onErrorResumeNext { e: Throwable ->
                when (e) {
                    is TimeoutException -> {
                        emitFailure(LockFailure.UnlockTimeout)
                        Observable.empty()
                    }
                    else -> Observable.error<LockConnection>(e)
                }
            }
            .onErrorResumeNext { e: Throwable ->
                when (e) {
                    is BleDisconnectedException -> {
                        disposeWithError(e.message)
                        Observable.empty()
                    }
                    else -> Observable.error<LockConnection>(e)
                }
            }
            .let { doOnError(it) { e -> emitFailure(LockFailure.UnlockFailed(e)) } }
            .subscribe(disposables)
    }

    override fun checkIfUnlocked(timeout: Long, response: (Boolean) -> Unit) {
        connectionStates
            .lockFlatMap {
                // If waiting for 0 or 8 fails for any reason, the code falls back to a copy that
                // carries the BleLock's last known sensor. The caller still gets an answer based
                // on that value.
                it.waitForSensor(intArrayOf(0, 8), timeout, waitForMatch = true)
                    .onErrorReturn { _ -> it.copy(sensor = this@BleLock.sensor) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { notifyUnlockState(response, this, it) }
            .onErrorResumeNext { e: Throwable ->
                when (e) {
                    is BleDisconnectedException -> {
                        disposeWithError(e.message)
                        Observable.empty()
                    }
                    else -> Observable.error<LockConnection>(e)
                }
            }
            .let { doOnError(it) { response(false) } }
            .subscribe(disposables)
    }

    override val keyServiceUuid get() = lockUuid

    override val lockServiceUuid get() = sensorUuid

    override fun getSensorValues() = intArrayOf(0, 1, 8, 9)

    /**
     * For example, 8 maps to 1, 9 maps to 2, and 5 maps to 3.
     */
    override fun mapSensor(sensor: Int): Int {
        return when {
            sensor == 0 || sensor == 8 -> 1
            sensor in getSensorValues() -> 2
            else -> 3
        }
    }

    // first byte read as UINT8; its low nibble holds the sensor state
    override fun parseSensor(sensor: ByteArray): Int {
        // For example, a first byte of 0x19 yields 9 and 0x38 yields 8. The high nibble is
        // ignored.
        return (ValueInterpreter.getIntValue(sensor, ValueInterpreter.FORMAT_UINT8, 0) and 0x0F)
    }

    companion object {

        val lockServiceUuid: UUID = UUID.fromString("00001523-e513-11e5-9260-0002a5d5c51b")

        val discoverServiceUuid: UUID = UUID.fromString("8ec91523-f315-4f60-9fb8-838830daea50")

        private val lockCharacteristicUuid: UUID = UUID.fromString("00001525-e513-11e5-9260-0002a5d5c51b")

        private val sensorCharacteristicUuid: UUID = UUID.fromString("00001524-e513-11e5-9260-0002a5d5c51b")

        private val swRevisionCharacteristicUuid: UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb")

        private val batteryCharacteristicUuid = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")

        private fun retryLock(
            bleLock: BleLock,
            key: String?,
            keyCommand: String,
            keySent: () -> Unit,
            lock: LockConnection
        ): ObservableSource<LockConnection> {
            // Only a sensor value of 0 is retried. A value of 1, 8 or 9 is re-emitted unchanged.
            return if (lock.sensor == 0) {
                with(bleLock) { lock.changeSensorTo(1, key, keyCommand, keySent) }
            } else {
                observableOf(lock)
            }
        }

        private fun readDeviceInfo(bleLock: BleLock, connection: RxBleConnection): SingleSource<LockConnection> {
            // A failed battery read becomes an empty array, which parseDeviceInfo turns into a
            // null battery. The software-revision read has no such fallback, so if it fails the
            // whole zip fails.
            val battery = connection.readCharacteristic(batteryCharacteristicUuid)
                .onErrorReturnItem(ByteArray(0))
            val sw = connection.readCharacteristic(swRevisionCharacteristicUuid)
            // The zip waits for both reads to finish before it builds the LockConnection.
            return Single.zip(battery, sw) { a, b ->
                parseDeviceInfo(connection, bleLock, a, b)
            }
        }

        private fun parseDeviceInfo(
            connection: RxBleConnection,
            bleLock: BleLock,
            batteryBytes: ByteArray,
            swRevisionBytes: ByteArray
        ): LockConnection {
            // The battery is the first byte read as an unsigned value from 0 to 255.
            val battery = if (batteryBytes.isEmpty()) null else ValueInterpreter.getIntValue(batteryBytes, ValueInterpreter.FORMAT_UINT8, 0)
            val swRevision = ValueInterpreter.getStringValue(swRevisionBytes, 0)
            val sw = SwRevision(swRevision)
            return LockConnection(connection, battery, sw)
        }

        private fun notifyLockResult(
            onBusy: (() -> Unit)?,
            response: (Boolean, Int?) -> Unit,
            lock: LockConnection
        ) {
            // Sensor 1 reports success together with the battery level, and sensor 8 calls onBusy.
            // Any other value produces no callback at all, so response is never called with false
            // here.
            when (lock.sensor) {
                1 -> response(true, lock.battery)
                8 -> onBusy?.invoke()
            }
        }

        private fun notifyUnlockState(response: (Boolean) -> Unit, bleLock: BleLock, lock: LockConnection) {
            // The response is true exactly when the sensor is 0 or 8.
            response(bleLock.mapSensor(lock.sensor) == 1)
        }

        private fun notifyUnlocked(
            response: (Boolean) -> Unit,
            it: LockConnection
        ) {
            // Only sensors 0 and 8 call response(true). Any other value stays silent rather than
            // reporting false.
            when (it.sensor) {
                0, 8 -> response(true)
            }
        }
    }
}
