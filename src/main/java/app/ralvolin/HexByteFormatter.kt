/*
 * Turns a byte into two lowercase hex digits, so 15 gives "0f".
 */
package app.ralvolin

internal val hexByteFormatter: (Byte) -> String = {
    "%02x".format(it)
}
