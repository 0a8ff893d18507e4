package app.ralvolin

import app.ralvolin.WriteCommand.LockName

/**
 * Looks up the current location and, on success, stores a record for [device] in
 * [LockController.lastUpdates] keyed by [lockName].
 */
internal suspend fun LockController.updateSniff(lockName: LockName, device: ScannedDevice) {
    // A failed lookup keeps the previous record for this lock rather than clearing it.
    when (val result = locations.getLocation()) {
        is LocationResult.Success -> lastUpdates[lockName] = buildRecord(
            device = device,
            location = result.coordinates,
            accuracy = result.accuracy,
        )

        else -> Unit
    }
}
