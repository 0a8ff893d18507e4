/*
 * Looks up strings by resource id through the strings StringsHolder keeps.
 */
package app.ralvolin

interface StringProvider {
    fun getString(stringId: Int): String
}

internal object StringResolver {
    fun resolve(stringId: Int): String = StringsHolder.strings.getString(stringId)
}

internal object StringIds {
    val defaultErrorTitle: Int = R.string.default_error_title
}
