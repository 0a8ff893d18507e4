/*
 * Wraps a lock name so it can key per-lock records.
 */
package app.ralvolin

sealed class WriteCommand {
    data class LockName(val name: String) : WriteCommand()
}
