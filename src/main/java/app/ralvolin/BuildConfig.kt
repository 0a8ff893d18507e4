package app.ralvolin

/** Build settings; the HTTP timeouts are in seconds. */
object BuildConfig {
    const val CONNECT_TIMEOUT = 30
    const val READ_TIMEOUT = 30
    const val WRITE_TIMEOUT = 30
}
