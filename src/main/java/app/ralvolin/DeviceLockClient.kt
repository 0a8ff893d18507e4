/*
 * Singleton entry point that implements the LockGateway operations by forwarding each one to a
 * RalvoLinImpl, passing the callbacks through unchanged. The RalvoLinImpl and the RalvoLinConfig
 * are both resolved from Koin lazily, on first access rather than when the object is created.
 * initialize configures the BaseLockClient with the context and that config, then starts the SDK
 * with the token.
 */
package app.ralvolin

import android.content.Context
import app.ralvolin.client.BaseLockClient
import app.ralvolin.result.ConnectResult
import app.ralvolin.result.KeyResult
import app.ralvolin.result.SdkResult
import app.ralvolin.result.StatusResult
import app.ralvolin.result.SyncResult
import app.ralvolin.result.UpdateResult
import app.ralvolin.update.DeviceUpdate
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools

/**
 * Public gateway names map onto differently named RalvoLinImpl operations; keep this mapping
 * aligned when renaming either side.
 */
@OptIn(KoinInternalApi::class)
object DeviceLockClient : BaseLockClient(), LockGateway {

  // Resolved from the component's own scope when it has one, else from the root scope.
  private val deviceService: RalvoLinImpl by koinComponent().let { origin ->
    lazy(KoinPlatformTools.defaultLazyMode()) {
      // The lookup runs on the first call to any gateway method, and Koin throws if no
      // RalvoLinImpl definition exists in the chosen scope.
      if (origin is KoinScopeComponent) origin.scope.get<RalvoLinImpl>(RalvoLinImpl::class, null, null)
      else origin.getKoin().scopeRegistry.rootScope.get<RalvoLinImpl>(RalvoLinImpl::class, null, null)
    }
  }

  /**
   * Resolved with the same scope-or-root rule as deviceService and exposed publicly through sdk.
   */
  private val sdkService: RalvoLinConfig by koinComponent().let { origin ->
    lazy(KoinPlatformTools.defaultLazyMode()) {
      if (origin is KoinScopeComponent) origin.scope.get<RalvoLinConfig>(RalvoLinConfig::class, null, null)
      else origin.getKoin().scopeRegistry.rootScope.get<RalvoLinConfig>(RalvoLinConfig::class, null, null)
    }
  }

  val sdk: RalvoLinConfig
    get() = sdkService

  /**
   * connectDevice is served by RalvoLinImpl.lock.
   */
  override fun connectDevice(
      deviceName: String,
      onUpdate: (DeviceUpdate) -> Unit,
      onResult: (Result<ConnectResult>) -> Unit,
  ) = deviceService.lock(deviceName, onUpdate, onResult)

  /**
   * sendPasskey is served by initializeLock, which takes key before passkey, the same order as
   * here.
   */
  override fun sendPasskey(
      deviceName: String,
      key: String,
      passkey: String,
      onResult: (Result<KeyResult>) -> Unit,
  ) = deviceService.initializeLock(deviceName, key, passkey, onResult)

  /**
   * syncDevice is served by unlock.
   */
  override fun syncDevice(
      deviceName: String,
      onUpdate: (DeviceUpdate) -> Unit,
      onResult: (Result<SyncResult>) -> Unit,
  ) = deviceService.unlock(deviceName, onUpdate, onResult)

  /**
   * updateDevice is served by prepareEndRental.
   */
  override fun updateDevice(
      deviceName: String,
      onUpdate: (DeviceUpdate) -> Unit,
      onResult: (Result<UpdateResult>) -> Unit,
  ) = deviceService.prepareEndRental(deviceName, onUpdate, onResult)

  /**
   * fetchDeviceStatus is served by finalizeLock and takes no update callback.
   */
  override fun fetchDeviceStatus(deviceName: String, onResult: (Result<StatusResult>) -> Unit) =
      deviceService.finalizeLock(deviceName, onResult)

  fun initialize(context: Context, sdkToken: String, onResult: (Result<SdkResult>) -> Unit) {
    // The base client is configured with the context and the config before initializeSdk runs.
    // Reading sdk here resolves the config from Koin if nothing has touched it before.
    super.configure(context, sdk)
    deviceService.initializeSdk(context, sdkToken, onResult)
  }
}
