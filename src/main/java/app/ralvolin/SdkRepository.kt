/*
 * Handles SDK authentication and event tracking. The token is stored before the authenticate call
 * and cleared on an unauthorized reply. The time of success is recorded, and authenticateIfExpired
 * checks it against a 30-day window. sendEvent turns a lock's stored key into an id prefix and
 * posts a timestamped event.
 */
package app.ralvolin

import java.util.Date

class SdkRepository(
    private val cache: TokenCache,
    private val eKeys: KeyValueStore,
    private val service: SdkApi,
    private val clock: SystemClock
) {

    fun hasToken(): Boolean = cache.getToken() != null

    suspend fun authenticate(token: String): Response<Unit> {
        // Saved before the call, so the token stays stored if the request fails with anything
        // other than an unauthorized error.
        cache.saveToken(token)
        val response = service
            .authenticate(AuthRequest(token))
        if (response is Response.Failure) {
            if (response.error is UnauthorizedError) {
                cache.saveToken(null)
            }
        }
        return response.onSuccess {
            cache.saveTimestamp(System.currentTimeMillis())
        }
    }

    suspend fun authenticateIfExpired(): Response<Unit>? {
        val timeSinceLastRefreshMs = System.currentTimeMillis() - cache.timestamp
        // Re-authenticate once 30 days have passed since the last refresh
        return if (timeSinceLastRefreshMs >= 2_592_000_000L) {
            // With no stored token, an empty string is sent through authenticate.
            authenticate(cache.token ?: "")
        } else {
            // Null means no refresh was due and no request was made.
            null
        }
    }

    suspend fun sendEvent(
        eventName: LockEvent,
        lockId: String?,
        location: GeoCoordinates?,
        rssi: Float?,
    ): Response<Unit> {
        // Keeps the text before the first hyphen, e.g. "ab-12" gives "ab"; a missing entry leaves
        // id null.
        val id = eKeys[lockId]?.split("-")?.first()
        val request = TrackedEventRequest(
            TrackedEventRequest.TrackedEvent(
                eventName = eventName.value,
                date = Date().let(DateUtils::format),
                latitude = location?.latitude,
                longitude = location?.longitude,
                rssi = rssi,
            )
        )
        return service.trackEvents(id, request)
    }
}
