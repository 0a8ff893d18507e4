/*
 * Checks preconditions for each lock action, hands the work to the bootstrap object and routes its
 * results back to the caller with logging and optional event tracking. Every action first goes
 * through checkVerifiedAndMaybeTrack, which rejects the call when no SDK token is stored or when
 * an earlier tracked action has not completed. Lock, unlock and prepare-end-rental register a Job
 * in ongoingJob, and it is completed just before their result is delivered. Initialize and
 * finalize lock are gated the same way but register no Job. initializeSdk stores nothing itself
 * and relies on the token validator to decide whether a network check is needed.
 */
package app.ralvolin

import android.content.Context
import app.ralvolin.SdkConfig.LogLevel
import app.ralvolin.errors.ApiException
import app.ralvolin.errors.InvalidSdkTokenException
import app.ralvolin.errors.OngoingLockActionException
import app.ralvolin.results.FinalizeLockResult
import app.ralvolin.results.InitLockResult
import app.ralvolin.results.LockResult
import app.ralvolin.results.PrepareEndRentalResult
import app.ralvolin.results.SdkInitResult
import app.ralvolin.results.UnlockResult
import app.ralvolin.updates.LockUpdate
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * Each dependency is nullable and is only reached through safe calls, so a null dependency makes
 * the step that uses it do nothing.
 */
internal class DonkeyRalvoLinImpl(
    internal val config: SdkConfig,
    private val sdkBootstrap: SdkBootstrap?,
    internal val lockRepository: DeviceCacheRepository?,
    internal val sdkTokenValidator: SdkRepository?,
    internal val locationProvider: LocationProvider?,
) : DonkeyRalvoLin {

    // Set while a lock action runs; new lock actions are rejected until it is completed.
    private var ongoingJob: CompletableJob? = null

    /**
     * Turns a receiver-style update lambda into a plain function that logs the label and the
     * update message at DEBUG before running it, for example "Locking → <message>".
     */
    internal fun (LockUpdate.() -> Unit).wrap(label: String): (LockUpdate) -> Unit {
        return {
            config.log(LogLevel.DEBUG, "$label → ${it.message}")
            invoke(it)
        }
    }

    /**
     * On success this logs at INFO. On failure it builds the text from toMessage and appends
     * ApiException details in parentheses when they are non-null, for example "Unlocking failed
     * for lock L1: msg (details)".
     */
    internal fun <T> Result<T>.log(label: String, lockName: String) {
        if (isSuccess) {
            config.log(LogLevel.INFO, "$label for lock $lockName completed")
        }
        exceptionOrNull()
            ?.let { e ->
                val msg = "$label failed for lock $lockName: ${e.toMessage()}"
                val details = (e as? ApiException)?.details
                if (details != null) "$msg ($details)" else msg
            }
            ?.also { config.log(LogLevel.ERROR, it) }
    }

    /**
     * Tracking only happens for a successful result and only when a token validator exists. It
     * runs in a separate coroutine, so result delivery does not wait for it, and a tracking
     * failure is only logged.
     */
    internal fun <T> Result<T>.trackAction(
        lockEvent: LockEvent,
        label: String,
        deviceName: String,
    ) {
        onSuccess {
            sdkTokenValidator?.also {
                SdkScope.launch {
                    trackLock(this@DonkeyRalvoLinImpl, lockEvent, deviceName)
                        ?.onFailure {
                            config.log(LogLevel.ERROR, "$label action tracking failed: ${it.toMessage()}")
                        }
                }
            }
        }
    }

    /**
     * The Job is completed before the callback runs, so a new tracked action started from inside
     * onResult passes the ongoing-action check.
     */
    internal fun <T> completeOngoingAndDeliver(
        onResult: (Result<T>) -> Unit,
        result: Result<T>,
    ) {
        ongoingJob?.complete()
        onResult(result)
    }

    private fun <T> checkVerifiedAndMaybeTrack(
        onResult: (Result<T>) -> Unit,
        trackAction: Boolean,
        action: () -> Unit,
    ) {
        // A null validator gives null here, and the elvis operator turns that into true, so a
        // missing validator is treated like a missing token.
        if (sdkTokenValidator?.hasToken()?.not() ?: true) {
            config.log(LogLevel.ERROR, "SDK Token is missing. Did you forget to call DonkeyRalvoLin.initializeSDK?")
            onResult(Result.failure(InvalidSdkTokenException))
        } else if (ongoingJob?.isCompleted == false) {
            config.log(LogLevel.ERROR, "Ongoing lock action takes place. Finish that one before you start a new lock action!")
            onResult(Result.failure(OngoingLockActionException))
        } else {
            // Only actions that pass true register a Job. Initialize and finalize are still
            // blocked by an ongoing action, but they never block others.
            if (trackAction) {
                Job().apply {
                    start()
                    ongoingJob = this
                }
            }
            // The action starts before the expiry check is launched. The re-authentication outcome
            // is only logged and does not change the action or its result.
            action.invoke()
            SdkScope.launch {
                sdkTokenValidator?.authenticateIfExpired()?.onSuccess {
                    config.log(LogLevel.DEBUG, "SDK Token verified successfully")
                }?.onFailure {
                    config.log(LogLevel.ERROR, "Invalid SDK Token. Please ensure that you provided a correct token. If it looks good, contact Donkey Republic to have it renewed.")
                }
            }
        }
    }

    override fun lock(
        deviceName: String,
        onUpdate: LockUpdate.() -> Unit,
        onResult: (Result<LockResult>) -> Unit,
    ) {
        config.log(LogLevel.DEBUG, "Performing locking of lock $deviceName...")
        checkVerifiedAndMaybeTrack(onResult, true) {
            sdkBootstrap?.lock(
                deviceName,
                onUpdate.wrap("Locking"),
                { result: Result<LockResult> ->
                    result.trackAction(LockEvent.LOCK, "Locking", deviceName)
                    // Tracking is scheduled, then the result is logged, and only after that is the
                    // Job completed and the caller notified.
                    result.log("Locking", deviceName)
                    completeOngoingAndDeliver(onResult, result)
                }
            )
        }
    }

    override fun unlock(
        deviceName: String,
        onUpdate: LockUpdate.() -> Unit,
        onResult: (Result<UnlockResult>) -> Unit,
    ) {
        config.log(LogLevel.DEBUG, "Performing unlocking of lock $deviceName...")
        checkVerifiedAndMaybeTrack(onResult, true) {
            sdkBootstrap?.unlock(
                deviceName,
                onUpdate.wrap("Unlocking"),
                { result: Result<UnlockResult> ->
                    result.log("Unlocking", deviceName)
                    // Unlocking logs before scheduling tracking, the reverse of lock and
                    // prepare-end-rental. Both steps still finish before delivery.
                    result.trackAction(LockEvent.UNLOCK, "Unlocking", deviceName)
                    completeOngoingAndDeliver(onResult, result)
                }
            )
        }
    }

    override fun prepareEndRental(
        deviceName: String,
        onUpdate: LockUpdate.() -> Unit,
        onResult: (Result<PrepareEndRentalResult>) -> Unit,
    ) {
        config.log(LogLevel.DEBUG, "Performing prepare end rental for lock $deviceName...")
        return checkVerifiedAndMaybeTrack(onResult, true) {
            sdkBootstrap?.prepareEndRental(
                deviceName,
                onUpdate.wrap("Preparing end rental"),
                { result: Result<PrepareEndRentalResult> ->
                    result.trackAction(LockEvent.END_RENTAL, "Preparing end rental", deviceName)
                    result.log("Preparing end rental", deviceName)
                    completeOngoingAndDeliver(onResult, result)
                }
            )
        }
    }

    override fun initializeLock(
        deviceName: String,
        key: String,
        passkey: String,
        onResult: (Result<InitLockResult>) -> Unit,
    ) {
        config.log(LogLevel.DEBUG, "Initializing lock $deviceName...")
        // No Job was registered for this call, so the result goes straight to onResult instead of
        // through completeOngoingAndDeliver.
        checkVerifiedAndMaybeTrack<InitLockResult>(onResult, false) {
            sdkBootstrap?.initializeLock(
                deviceName,
                key,
                passkey,
                { result: Result<InitLockResult> ->
                    result.log("Initializing", deviceName)
                    onResult.invoke(result)
                }
            )
        }
    }

    override fun finalizeLock(
        deviceName: String,
        onResult: (Result<FinalizeLockResult>) -> Unit,
    ) {
        config.log(LogLevel.DEBUG, "Finalizing lock $deviceName...")
        checkVerifiedAndMaybeTrack<FinalizeLockResult>(onResult, false) {
            sdkBootstrap?.finalizeLock(
                deviceName,
                { result: Result<FinalizeLockResult> ->
                    result.log("Finalizing", deviceName)
                    onResult.invoke(result)
                }
            )
        }
    }

    /**
     * The bootstrap is initialized before the token check, whichever branch runs.
     */
    fun initializeSdk(
        context: Context,
        sdkToken: String,
        onResult: (Result<SdkInitResult>) -> Unit,
    ) {
        config.log(LogLevel.DEBUG, "Initializing SDK...")
        sdkBootstrap?.initialize(context)
        // An already stored token skips authentication, and success is reported right away without
        // launching a coroutine.
        val skip = sdkTokenValidator?.hasToken() == true
        when {
            skip -> {
                config.log(LogLevel.INFO, "SDK initialized successfully")
                onResult(Result.success(SdkInitResult()))
            }

            else -> SdkScope.launch {
                sdkTokenValidator?.authenticate(sdkToken)
                    ?.onSuccess {
                        config.log(LogLevel.INFO, "SDK Token verified successfully")
                        config.log(LogLevel.INFO, "SDK initialized successfully")
                        onResult(Result.success(SdkInitResult()))
                    }
                    ?.onFailure {
                        config.log(LogLevel.ERROR, "SDK failed to initialize: ${it.toMessage()}")
                    }
                    ?.also {
                        // After a failure has been logged, the error type decides what the caller
                        // gets. A rejected token becomes InvalidSdkTokenException, and any other
                        // failure still reports success so verification can be retried later.
                        when {
                            it is Response.Failure && it.error is TokenRejectedException -> {
                                config.log(LogLevel.ERROR, "Invalid SDK Token. Please ensure that you provided a correct token. If it looks good, contact Donkey Republic to have it renewed.")
                                onResult(Result.failure(InvalidSdkTokenException))
                            }

                            it is Response.Failure && it.error !is TokenRejectedException -> {
                                config.log(LogLevel.INFO, "Unable to verify SDK Token. The SDK will automatically re-attempt verification at a later time.")
                                onResult(Result.success(SdkInitResult()))
                            }
                        }
                    }
            }
        }
    }
}

/**
 * Both aliases name this same class.
 */
internal typealias RalvoLinImpl = DonkeyRalvoLinImpl

internal typealias LockClient = DonkeyRalvoLinImpl
