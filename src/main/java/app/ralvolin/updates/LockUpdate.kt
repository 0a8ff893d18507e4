package app.ralvolin.updates

/**
 * Progress of a lock action, as it is handed to onUpdate; message is what the SDK logs.
 */
sealed class LockUpdate(val message: String) {
    /** The lock's sensor value (type) and software revision (data), read on connect. */
    data class Message(val type: Int, val data: String?) : LockUpdate("sensor $type, software revision $data")

    /** The key was written to the lock. */
    object Empty : LockUpdate("key sent")

    /** The lock reports itself busy (sensor 8). */
    object Busy : LockUpdate("lock busy")

    sealed class State(message: String) : LockUpdate(message) {
        object Unlocked : State("unlocked")
    }
}
