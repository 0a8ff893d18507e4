package app.ralvolin

/**
 * A lock action tracked to the back end; value is the event name it receives.
 */
enum class LockEvent(val value: String) {
    LOCK("lock"),
    UNLOCK("unlock"),
    END_RENTAL("end_rental"),
}

internal typealias TrackEvent = LockEvent
