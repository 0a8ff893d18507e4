/*
 * Forwards each (type, data) pair to callback as a LockEvent.Message, unchanged.
 */
package app.ralvolin

import app.ralvolin.updates.LockUpdate as LockEvent

internal class EventRelay(private val callback: (LockEvent) -> Unit) : (Int, String?) -> Unit {
  override fun invoke(type: Int, data: String?) {
    callback(LockEvent.Message(type, data))
  }
}
