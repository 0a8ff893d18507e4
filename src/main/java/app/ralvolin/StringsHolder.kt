/*
 * Holds a shared StringProvider built from a Context; initialize must run before strings is read.
 */
package app.ralvolin

import android.content.Context

internal object StringsHolder {
  lateinit var strings: StringProvider
    private set
  fun initialize(context: Context) {
    strings = ResourceStringProvider(context)
  }
}
