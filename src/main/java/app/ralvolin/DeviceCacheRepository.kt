/*
 * Wraps a DeviceCache with lookups and writes of keys and commands, each keyed by device name.
 */
package app.ralvolin

class DeviceCacheRepository(private val cache: DeviceCache) {

    fun getDevice(deviceName: String): LockKeyCommand? = cache.findDevice(deviceName)

    fun saveCommands(deviceName: String, key: String, commands: String) {
        val device = cache.findDevice(deviceName)
        // The write happens only when the stored keys differ from the new key, so saving the same
        // key again leaves the stored commands unchanged. A device that is not cached yet always
        // gets written.
        if (device?.keys != key) {
            cache.saveKey(deviceName, key, commands)
        }
    }

    fun getCommands(deviceName: String): String {
        return cache.getPasskey(deviceName) ?: ""
    }

    fun getMac(deviceName: String): String? {
        return cache.getKey(deviceName)
    }

    fun hasCommands(deviceName: String): Boolean {
        return hasValue(cache.getKey(deviceName))
    }

    fun isLocked(deviceName: String): Boolean {
        // A device missing from the cache counts as locked.
        return cache.findDevice(deviceName)?.isInRange ?: true
    }

    fun removeDevice(deviceName: String) {
        cache.removeDevice(deviceName)
    }

    fun forgetDevice(deviceName: String) {
        cache.clearCommands(deviceName)
    }
}
