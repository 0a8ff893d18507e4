package app.ralvolin

/**
 * Falls back only on null, so an empty value passes through unchanged.
 */
fun orElse(value: String?, otherString: String): String = value ?: otherString
