/*
 * Makes LockUpdate available as DeviceUpdate in this package.
 */
package app.ralvolin.update

typealias DeviceUpdate = app.ralvolin.updates.LockUpdate
