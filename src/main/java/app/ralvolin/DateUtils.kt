/*
 * Formats dates as UTC timestamps to the millisecond.
 */
package app.ralvolin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
internal object DateUtils {
    /** ISO 8601 in UTC, e.g. 2026-12-16T09:30:00.000Z. */
    fun format(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date)
}
