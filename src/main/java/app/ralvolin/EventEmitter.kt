package app.ralvolin

import app.ralvolin.updates.LockUpdate

internal class EventEmitter(private val callback: (LockUpdate) -> Unit) : (Int, String?) -> Unit {
  /**
   * Wraps each type and data pair in a LockUpdate.Message unchanged.
   */
  override fun invoke(type: Int, data: String?) {
    callback(LockUpdate.Message(type, data))
  }
}
