package app.ralvolin

import android.content.Context
import app.failures.LockFailure
import app.ralvolin.WriteCommand.LockName
import app.ralvolin.results.FinalizeLockResult
import app.ralvolin.results.InitLockResult
import app.ralvolin.results.LockResult
import app.ralvolin.results.PrepareEndRentalResult
import app.ralvolin.results.UnlockResult
import app.ralvolin.updates.LockUpdate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

// The roles RalvoLinFactory resolves LockController's dependencies by.
internal typealias AuthRepository = DeviceStore
internal typealias BleLockRepository = BleLockManager
internal typealias CommandDispatcher = NetworkStatus
internal typealias SdkInitializer = StringsHolder

// LockController's names in DonkeyRalvoLinImpl and LocationRepositoryFactory.
internal typealias SdkBootstrap = LockController
internal typealias LockService = LockController

/**
 * Runs the BLE lock actions: scans for the lock by name, connects a LockHandle to it, sends the
 * lock's stored keys and reports one result per action, after which the connection closes.
 */
internal class LockController(
    val eKeys: DeviceStore,
    private val lockRepository: DeviceCacheRepository,
    private val bleLocks: BleLockManager,
    private val status: NetworkStatus,
    val locations: LocationProvider,
    private val strings: StringsHolder,
) : KoinComponent {

    val cache = LockSession()

    /** The last location and signal each lock was seen with while scanning. */
    val lastUpdates = mutableMapOf<LockName, ScanResult>()

    override fun getKoin(): Koin = RalvoLinDi.getKoinApp().koin

    fun initialize(context: Context) = strings.initialize(context)

    fun initializeLock(deviceName: String, key: String, passkey: String, onResult: (Result<InitLockResult>) -> Unit) {
        lockRepository.saveCommands(deviceName, key, passkey)
        onResult(Result.success(InitLockResult()))
    }

    fun finalizeLock(deviceName: String, onResult: (Result<FinalizeLockResult>) -> Unit) {
        cache.clear()
        lockRepository.removeDevice(deviceName)
        onResult(Result.success(FinalizeLockResult()))
    }

    fun lock(deviceName: String, onUpdate: (LockUpdate) -> Unit, onResult: (Result<LockResult>) -> Unit) =
        connect(deviceName, onResult, DeviceConnectAction(this, deviceName, false, onUpdate, onResult))

    fun unlock(deviceName: String, onUpdate: (LockUpdate) -> Unit, onResult: (Result<UnlockResult>) -> Unit) =
        connect(deviceName, onResult) { handle ->
            handle.unlock(
                eKeys.getPasskey(deviceName),
                eKeys.getKey(deviceName).orEmpty(),
                EventRelay(onUpdate),
                DeviceCommandAction(this, deviceName, onUpdate),
                null,
                LockStateCallback(this, onResult, deviceName),
            )
        }

    fun prepareEndRental(
        deviceName: String,
        onUpdate: (LockUpdate) -> Unit,
        onResult: (Result<PrepareEndRentalResult>) -> Unit,
    ) = connect(deviceName, onResult) { handle ->
        handle.checkIfUnlocked(SENSOR_WAIT_SECONDS, CommandCallback(this, onResult, deviceName))
    }

    /**
     * Delivers only the first result of an action and then closes its connection, since a lock can
     * report a response and later a failure or a disconnect.
     */
    fun <T> notifyResult(callback: (Result<T>) -> Unit, result: Result<T>, commandName: String) {
        if (cache.finish()) callback(result)
    }

    fun refreshLock(device: ScannedDevice) {
        SdkScope.launch { updateSniff(device.name.toWriteCommand(), device) }
    }

    fun buildRecord(device: ScannedDevice, location: Coordinates, accuracy: Float): ScanResult =
        ScanResult.Lock(
            deviceName = device.name,
            latitude = location.latitude,
            longitude = location.longitude,
            accuracy = accuracy.toInt(),
            rssi = device.rssi,
            scannedAt = DateUtils.format(Date()),
        )

    private fun <T> connect(deviceName: String, onResult: (Result<T>) -> Unit, connected: (LockHandle) -> Unit) {
        val onFailure = ErrorResultCallback(onResult, this, deviceName)
        val onDevice = DeviceHandler(this)
        cache.start()
        when {
            !status.isBluetoothOn -> onFailure(LockFailure.Unavailable("Bluetooth is off"))
            eKeys.findDevice(deviceName) == null ->
                onFailure(LockFailure.Unavailable("No keys stored for lock $deviceName"))
            else -> cache.scan = bleLocks.scan()
                .doOnNext { onDevice(it) }
                .filter { it.name == deviceName }
                .firstOrError()
                .timeout(CONNECT_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ device ->
                    cache.handle = get<LockHandle>(
                        parameters = ResultInvoker(connected, device, onFailure) { reason ->
                            cache.lastError = reason
                            notifyResult(onResult, Result.failure(LockFailure.Disconnected(reason)), deviceName)
                        }
                    )
                }, { e ->
                    onFailure(if (e is TimeoutException) LockFailure.Timeout else LockFailure.Unavailable(e.toMessage()))
                })
        }
    }

    private companion object {
        // The same waits the lock connection uses for connecting and for a sensor change.
        const val CONNECT_SECONDS = 30L
        const val SENSOR_WAIT_SECONDS = 17L
    }
}

/**
 * The state of the running lock action: its scan, its connection and the last error text seen.
 */
internal class LockSession {
    var scan: Disposable? = null
    var handle: LockHandle? = null
    var lastError: String? = null
    private var delivered = false

    fun start() {
        clear()
        delivered = false
    }

    fun lastError(): String? = lastError

    /** True only the first time, when the action's result is to be delivered. */
    fun finish(): Boolean = (!delivered).also { first ->
        delivered = true
        if (first) clear()
    }

    fun clear() {
        scan?.dispose()
        scan = null
        handle?.close()
        handle = null
        lastError = null
    }
}
