/*
 * Logs an error through a Coil Logger only when its level allows ERROR.
 */
package app.util

import android.util.Log
import coil.util.Logger

internal fun Logger.logError(message: String, throwable: Throwable?) {
  if (level <= Log.ERROR) {
    log(message, Log.ERROR, null, throwable)
  }
}
