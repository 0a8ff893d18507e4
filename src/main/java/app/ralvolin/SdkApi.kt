package app.ralvolin

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The back end's API; every call answers a Response instead of throwing.
 */
interface SdkApi {
    @POST("sdk/authenticate")
    suspend fun authenticate(@Body request: AuthRequest): Response<Unit>

    @POST("locks/{id}/events")
    suspend fun trackEvents(@Path("id") id: String?, @Body request: TrackedEventRequest): Response<Unit>
}

data class AuthRequest(val token: String)

data class TrackedEventRequest(val event: TrackedEvent) {
    /** Null coordinates and rssi are left out of the JSON. */
    data class TrackedEvent(
        val eventName: String,
        val date: String,
        val latitude: Double?,
        val longitude: Double?,
        val rssi: Float?,
    )
}
