/*
 * Shared do-nothing callbacks for callers that must pass an action or a consumer.
 */
package app.ralvolin

val EMPTY_ACTION: () -> Unit = {}
val EMPTY_CONSUMER: (Any) -> Unit = {}
