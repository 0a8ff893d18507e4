/*
 * Supplies the current wall-clock time as epoch milliseconds for the Clock interface.
 */
package app.ralvolin

class ClockTimeProvider(private val cache: StateStore) : Clock {
    override fun now(): Long = System.currentTimeMillis()
}
