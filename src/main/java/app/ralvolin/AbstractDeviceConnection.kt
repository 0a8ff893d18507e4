/*
 * Keeps one Bluetooth LE connection to a lock open through RxAndroidBle and turns it into a shared
 * stream of LockConnection values, which subclasses build with bindConnection. Construction opens
 * the connection at once, retrying on GATT status 133, and watches for a disconnect after the
 * first CONNECTED state. Subclass operations start from connectionStates and use lockFlatMap,
 * changeSensorTo and waitForSensor, which read or subscribe to the lock service characteristic and
 * parse it with parseSensor; the last parsed value is kept in sensor. Every subscription lives in
 * one CompositeDisposable, and once it is disposed by close, a timeout, an error or a disconnect,
 * the instance stays shut.
 */
package app.ralvolin

import com.jakewharton.rx.replayingShare
import com.polidea.rxandroidble2.NotificationSetupMode
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Predicate
import io.reactivex.plugins.RxJavaPlugins
import app.failures.LockFailure as ConnectionError
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * connected is invoked with this instance for each LockConnection the shared stream emits.
 */
abstract class AbstractDeviceConnection(
    connected: (LockHandle) -> Unit,
    private val device: RxBleDevice,
    private var failureCallback: (ConnectionError) -> Unit,
    private var suddenDisconnectCallback: (String?) -> Unit
) : LockHandle {
    private val deviceName by lazy { device.bluetoothDevice.name }

    /**
     * Stays -1 until a read or notification has been parsed.
     */
    protected var sensor: Int = -1
        private set

    /**
     * A disposed CompositeDisposable disposes anything added to it later at once, so no new work
     * runs here after teardown.
     */
    protected val disposables = CompositeDisposable()

    /**
     * Retry comes before the error handling, so only errors that are not retried reach the
     * callbacks. replayingShare lets later subscribers share the one BLE connection and get the
     * latest LockConnection at once.
     */
    protected val connectionStates: Observable<LockConnection> by lazy {
        device.establishConnection(false)
            .withTimeout(30L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .retryOnError()
            .observeOn(AndroidSchedulers.mainThread())
            .applyErrorHandling()
            .doOnNext { connected(this) }
            .bindConnection()
            .replayingShare()
    }

    init {
        // Sets the process-wide RxJava handler for errors that can no longer be delivered, such as
        // those arriving after disposal. These are printed rather than thrown, and each new
        // instance sets it again.
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
        // skipWhile ignores the states before the first CONNECTED, so only a DISCONNECTED seen
        // after connecting tears the instance down.
        device.observeConnectionStateChanges()
            .skipWhile { it != RxBleConnection.RxBleConnectionState.CONNECTED }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                    disposeWithError(null)
                }
            }
            .subscribe(disposables)
        // Subscribing in the constructor starts connecting immediately and keeps the shared
        // connection alive until disposal.
        connectionStates.subscribe(disposables)
    }

    private fun Observable<RxBleConnection>.applyErrorHandling(): Observable<RxBleConnection> {
        return doOnError {
            if (it is TimeoutException) {
                // A timeout disposes directly instead of through disposeWithError, so the failure
                // callback gets Timeout and the sudden-disconnect callback is not called.
                disposables.dispose()
                emitFailure(ConnectionError.Timeout)
            } else {
                disposeWithError(it.message)
            }
        }
    }

    private fun Observable<RxBleConnection>.retryOnError(): Observable<RxBleConnection> {
        // Each status 133 disconnect becomes a 500 ms timer whose emission resubscribes to
        // establishConnection, with no count limit. Any other error passes through and ends the
        // stream.
        return retryWhen { errors ->
            errors.flatMap { error ->
                // Status 133 is the generic GATT error; retry after a short delay
                if (error is BleDisconnectedException && error.state == 133)
                    Observable.timer(500L, TimeUnit.MILLISECONDS)
                else
                    Observable.error(error)
            }
        }
    }

    protected abstract fun getSensorValues(): IntArray

    protected abstract fun mapSensor(sensor: Int): Int

    protected fun Observable<LockConnection>.lockFlatMap(
        action: ((LockConnection) -> Observable<LockConnection>)?
    ): Observable<LockConnection> {
        // For each connection, the lock characteristic is read and parsed. A value not in
        // getSensorValues fails the stream with InvalidSensorException and leaves sensor
        // unchanged; for example, with values [0, 1] a parsed 2 fails. A null action re-emits the
        // lock with its sensor updated.
        return flatMap { lock ->
            lock.connection.readCharacteristic(lockServiceUuid)
                .map { parseSensor(it) }
                .doOnSuccess {
                    if (!getSensorValues().contains(it)) {
                        throw InvalidSensorException(it)
                    }
                    sensor = it
                }
                .map { lock.copy(sensor = it) }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapObservable { action?.invoke(it) ?: observableOf(it) }
        }
    }

    abstract val keyServiceUuid: UUID

    protected abstract fun Observable<RxBleConnection>.bindConnection(): Observable<LockConnection>

    private fun LockConnection.writeLockKey(
        keyPass: String?,
        keyCommand: String,
        keySent: () -> Unit
    ): Observable<ByteArray> {
        // With a keyPass, its dashes are removed and its hex bytes are sent as a long write in
        // batches of 20 before the command. Without one, only the command is written.
        return (keyPass?.let {
            connection.createNewLongWriteBuilder()
                .setCharacteristicUuid(keyServiceUuid)
                .setBytes(it.replace("-", "").hexToBytes())
                .setMaxBatchSize(20)
                .build()
                .flatMapSingle { connection.writeCharacteristic(keyServiceUuid, keyCommand.hexToBytes()) }
        } ?: connection.writeCharacteristic(keyServiceUuid, keyCommand.hexToBytes()).toObservable())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { keySent.invoke() }
    }

    private fun LockConnection.setUpSensorNotifications(
        values: IntArray,
        timeoutSeconds: Long
    ): Observable<Int> {
        // The timeout applies to the outer setup stream, which emits once and never again, so the
        // stream fails timeoutSeconds after setup unless takeUntil has already completed it on a
        // value in values.
        return connection.setupNotification(lockServiceUuid, NotificationSetupMode.QUICK_SETUP)
            .timeout(timeoutSeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .flatMap { it }
            .map { parseSensor(it) }
            .doOnNext { this@AbstractDeviceConnection.sensor = it }
            .takeUntil(Predicate { values.contains(it) })
    }

    protected fun LockConnection.changeSensorTo(
        targetSensor: Int,
        keyPass: String?,
        keyCommand: String,
        keySent: () -> Unit
    ): Observable<LockConnection> {
        // combineLatest emits only after the sensor stream and the write have each produced a
        // value, pairing the latest sensor with the write. The sensor stream completes on
        // targetSensor or fails after 17 seconds.
        return Observable.combineLatest(
            setUpSensorNotifications(intArrayOf(targetSensor), 17L),
            writeLockKey(keyPass, keyCommand, keySent),
            BiFunction<Int, ByteArray, LockConnection> { sensor, _ -> copy(sensor = sensor) }
        )
    }

    protected fun emitFailure(error: ConnectionError) {
        failureCallback(error)
    }

    protected fun LockConnection.waitForSensor(
        values: IntArray,
        timeoutSeconds: Long,
        waitForMatch: Boolean
    ): Observable<LockConnection> {
        // startWith emits the current state first. With waitForMatch, for example values [2] and a
        // current sensor of 0, values are dropped until 2 arrives; without it, the current state
        // passes through at once.
        return setUpSensorNotifications(values, timeoutSeconds)
            .map { copy(sensor = it) }
            .startWith(observableOf(this))
            .skipWhile { waitForMatch && values.contains(it.sensor).not() }
    }

    protected abstract fun parseSensor(sensor: ByteArray): Int

    /**
     * Before any read this is mapSensor(-1).
     */
    override val sensorValue get() = mapSensor(sensor)

    override fun setCallbacks(
        failureCallback: (ConnectionError) -> Unit,
        suddenDisconnectCallback: (String?) -> Unit
    ): LockHandle = this.apply {
        // Replacing the callbacks sends later failures and disconnects to the new ones, and this
        // returns the same instance for chaining.
        this@AbstractDeviceConnection.failureCallback = failureCallback
        this@AbstractDeviceConnection.suddenDisconnectCallback = suddenDisconnectCallback
    }

    override fun close() {
        // Disposing here makes a later disposeWithError do nothing, so a deliberate close reports
        // no sudden disconnect.
        disposables.dispose()
    }

    protected fun disposeWithError(errorMessage: String?) {
        // The guard makes the sudden-disconnect callback fire at most once, for whichever error or
        // disconnect comes first.
        if (!disposables.isDisposed) {
            disposables.dispose()
            suddenDisconnectCallback(errorMessage)
        }
    }

    override val name: String
        get() = deviceName

    abstract val lockServiceUuid: UUID
}
