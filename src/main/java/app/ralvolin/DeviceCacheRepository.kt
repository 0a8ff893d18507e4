package app.ralvolin

class DeviceCacheRepository(private val cache: DeviceCache) {

    fun getDevice(deviceName: String): LockKeyCommand? = cache.getDevice(deviceName)

    fun saveCommands(deviceName: String, key: String, commands: String) {
        val device = cache.getDevice(deviceName)
        // Rewrites only when the stored keys differ; an unknown device (null) always gets saved.
        if (device?.keys != key) {
            cache.saveDevice(deviceName, key, commands)
        }
    }

    fun getCommands(deviceName: String): String {
        // Missing commands read as an empty string, never null.
        return cache.getCommands(deviceName) ?: ""
    }

    fun getMac(deviceName: String): String? {
        return cache.getMac(deviceName)
    }

    fun hasCommands(deviceName: String): Boolean {
        // Judged by the cached MAC, not by the command string.
        return hasValue(cache.getMac(deviceName))
    }

    fun isLocked(deviceName: String): Boolean {
        // Unknown devices count as locked; known ones report isInRange.
        return cache.getDevice(deviceName)?.isInRange ?: true
    }

    fun removeDevice(deviceName: String) {
        cache.removeDevice(deviceName)
    }

    fun forgetDevice(deviceName: String) {
        cache.forgetDevice(deviceName)
    }
}
