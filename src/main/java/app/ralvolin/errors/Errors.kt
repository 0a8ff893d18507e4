package app.ralvolin.errors

/**
 * Base of the back end's errors; details, when set, is logged after the message.
 */
open class ApiException(message: String?, val details: String? = null) : Exception(message)

/** No SDK token is stored, or the back end rejected it. */
object InvalidSdkTokenException : Exception("The SDK token is missing or was rejected")

/** A lock, unlock or prepare end rental action is still running. */
object OngoingLockActionException : Exception("Another lock action is still running")
