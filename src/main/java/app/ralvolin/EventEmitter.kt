/*
 * Wraps each (type, data) call in a LockEvent.Message and passes it to callback.
 */
package app.ralvolin

import app.ralvolin.updates.LockUpdate as LockEvent

internal class EventEmitter(private val callback: (LockEvent) -> Unit) : (Int, String?) -> Unit {
  override fun invoke(type: Int, data: String?) {
    callback(LockEvent.Message(type, data))
  }
}
