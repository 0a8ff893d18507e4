/*
 * orElse replaces only null, while hasValue also rejects "".
 */
package app.ralvolin

fun String?.orElse(otherString: String): String = this ?: otherString

fun hasValue(value: String?): Boolean = !value.isNullOrEmpty()
