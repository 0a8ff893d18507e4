package app.ralvolin

interface LocationProvider {
    suspend fun getLocation(): LocationResult
}

/** The fix was stale, inaccurate or mocked, or there was none. */
object InaccurateLocationException : Exception("No fresh, accurate location")
