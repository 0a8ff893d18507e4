package app.ralvolin

import app.ralvolin.updates.LockUpdate

internal class EventRelay(private val callback: (LockUpdate) -> Unit) : (Int, String?) -> Unit {
  /**
   * Forwards each pair as LockUpdate.Message without filtering or changing it.
   */
  override fun invoke(type: Int, data: String?) {
    callback(LockUpdate.Message(type, data))
  }
}
