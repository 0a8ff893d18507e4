/*
 * Turns lists and maps into read-only copies, using empty or singleton collections for sizes zero
 * and one, so later changes to the source are not seen.
 */
package app.util

import java.util.Collections

internal fun <T> List<T>.toImmutableList(): List<T> = when (size) {
  0 -> emptyList()
  1 -> Collections.singletonList(this.first())
  else -> Collections.unmodifiableList(ArrayList(this))
}

internal fun <K, V> Map<K, V>.toImmutableMap(): Map<K, V> = when (size) {
  0 -> emptyMap()
  1 -> with(entries.first()) { Collections.singletonMap(key, value) }
  else -> Collections.unmodifiableMap(LinkedHashMap(this))
}
