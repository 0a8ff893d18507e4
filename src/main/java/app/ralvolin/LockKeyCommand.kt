package app.ralvolin

/**
 * A row of the Ekey table: a lock's key, its passkey, and how often a key was sent (position).
 */
data class LockKeyCommand(
    val lockName: String,
    val key: String,
    val passKey: String,
    val position: Int,
) {
    val part: String
        get() = key

    val keys: String
        get() = key

    val optionalKey: String
        get() = passKey

    /** No key was sent to the lock since its keys were stored. */
    val isInRange: Boolean
        get() = position == 0
}
