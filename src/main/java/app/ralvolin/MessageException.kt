/*
 * Base exception whose message and localized message both return the message given to the
 * constructor.
 */
package app.ralvolin

abstract class MessageException(flag: Boolean = true, title: String = StringResolver.resolve(StringIds.defaultErrorTitle), message: String, i: Int) : Exception() {
  final override val message: String = message
  override fun getLocalizedMessage(): String = message
}
