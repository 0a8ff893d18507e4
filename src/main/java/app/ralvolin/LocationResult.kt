package app.ralvolin

sealed class LocationResult(
    open val coordinates: Coordinates?,
    open val accuracy: Float?,
    private val time: Long?,
    private val isMock: Boolean,
) {
    /**
     * Success overrides coordinates and accuracy, so the nulls passed to the base constructor are
     * never what callers read.
     */
    data class Success(
        override val coordinates: Coordinates,
        override val accuracy: Float,
        val time: Long,
        val isMock: Boolean,
    ) : LocationResult(null, null, null, false)

    data class Failure(val error: Throwable) : LocationResult(null, null, null, false)
    object Empty : LocationResult(null, null, null, false)
}
