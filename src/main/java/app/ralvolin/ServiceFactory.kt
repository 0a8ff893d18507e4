/*
 * Creates an implementation of a service interface from its class.
 */
package app.ralvolin

interface ServiceFactory {
    fun <T> createService(type: Class<T>): T
}
