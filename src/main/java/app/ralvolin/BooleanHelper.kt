package app.ralvolin

object BooleanHelper {
    /** Null counts as false. */
    fun isTrue(value: Boolean?): Boolean = value == true
}

fun Boolean?.orFalse(): Boolean = this ?: false
