package app.ralvolin

import android.util.Log

/**
 * Configuration data class for the SDK
 *
 * @property environment SDK environment
 * @property logLevel Minimum level to print logs with
 */
data class SdkConfig(
    var environment: Environment = Environment.LIVE,
    var logLevel: LogLevel = LogLevel.DEBUG
) {
    // For environments we pass the base url to use
    enum class Environment(val url: String) {
        LIVE("https://api.smartlock.example/"),
        TEST("https://staging.smartlock.example/")
    }

    enum class LogLevel {
        /**
         * Under OFF only an OFF request passes the check, and it reaches the else branch, so
         * nothing prints.
         */
        DEBUG, INFO, ERROR, OFF
    }

    /**
     * Logs a message to the console when its level is at least the configured log level.
     *
     * @param desiredLevel - the level the sdk is requesting to use when it logs useful information for the app to use.
     * @param message - the message to log to the console.
     * @return Unit
     */
    internal fun log(desiredLevel: LogLevel, message: String) {
        // Compares declaration order, so constants must stay ordered from most to least verbose.
        // For example, with logLevel INFO, INFO and ERROR print and DEBUG is dropped.
        if (desiredLevel.ordinal >= this.logLevel.ordinal) {
            when (desiredLevel) {
                LogLevel.DEBUG -> Log.d("SmartLockSdk", message)
                LogLevel.INFO -> Log.i("SmartLockSdk", message)
                LogLevel.ERROR -> Log.e("SmartLockSdk", message)
                else -> Unit
            }
        }
    }
}

typealias RalvoLinConfig = SdkConfig
