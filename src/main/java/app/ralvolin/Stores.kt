package app.ralvolin

/** The SDK token and when the back end last accepted it. */
interface TokenStore {
    fun getToken(): String?
    fun getTimestamp(): Long
    fun saveToken(value: String?)
    fun saveTimestamp(value: Long)
}

internal val TokenStore.token: String?
    get() = getToken()

internal val TokenStore.timestamp: Long
    get() = getTimestamp()

internal typealias TokenCache = TokenStore

/** Each lock's keys, by lock name. */
interface DeviceStore {
    fun saveKey(deviceName: String, key: String, commands: String)
    fun findDevice(deviceName: String): LockKeyCommand?
    fun getKey(deviceName: String): String?
    fun getPasskey(deviceName: String): String?
    fun getKeys(deviceName: String): String?
    fun clearCommands(deviceName: String)
    fun removeDevice(deviceName: String)

    /** The lock's key, or null for no lock. */
    operator fun get(deviceName: String?): String? = deviceName?.let(::getKey)
}

internal typealias KeyValueStore = DeviceStore

internal typealias DeviceCache = DeviceStore

/** State kept in the "ralvolin-time-state-id" preferences. */
interface StateStore

interface Clock {
    fun now(): Long
}

internal typealias SystemClock = Clock
