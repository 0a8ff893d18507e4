package app.ralvolin

internal suspend fun trackLock(
    ralvoLin: RalvoLinImpl,
    event: TrackEvent,
    deviceName: String,
): Response<Unit>? {
    // Fetch the current location if a provider is set, then report the event with it.
    val location = ralvoLin.locationProvider?.getLocation()
    // Without a tracker nothing is reported; no location sends null coordinates and accuracy.
    return ralvoLin.sdkTokenValidator?.sendEvent(
        event,
        deviceName,
        location?.coordinates,
        location?.accuracy
    )
}
