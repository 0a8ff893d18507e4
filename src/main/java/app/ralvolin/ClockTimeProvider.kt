package app.ralvolin

class ClockTimeProvider(private val clock: SystemClock, private val cache: TimeCache) : Clock {
    /**
     * Wall-clock epoch milliseconds, so changing the device time shifts this value.
     */
    override fun now(): Long = System.currentTimeMillis()
}
