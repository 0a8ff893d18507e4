package app.ralvolin

/**
 * The lock's software revision as read from it, e.g. "2.1.0".
 */
class SwRevision(raw: String) {
    val entry: String? = raw.trim().takeIf { it.isNotEmpty() }

    /**
     * Major version 1 and below is legacy firmware, which goes from busy (8) back to 0 before it
     * accepts a lock; an unreadable revision counts as current.
     */
    val isLegacy: Boolean = entry?.substringBefore('.')?.toIntOrNull()?.let { it <= 1 } ?: false
}

/** A sensor value the lock should never report. */
class InvalidSensorException(sensor: Int) : Exception("Invalid sensor value $sensor")
