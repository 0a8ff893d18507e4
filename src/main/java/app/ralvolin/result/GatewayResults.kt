/*
 * sendPasskey answers KeyResult and fetchDeviceStatus answers StatusResult. SdkResult names the
 * result of SDK initialization.
 */
package app.ralvolin.result

// The results under the names of LockGateway's calls.
typealias ConnectResult = app.ralvolin.results.LockResult
typealias KeyResult = app.ralvolin.results.InitLockResult
typealias SyncResult = app.ralvolin.results.UnlockResult
typealias UpdateResult = app.ralvolin.results.PrepareEndRentalResult
typealias StatusResult = app.ralvolin.results.FinalizeLockResult
typealias SdkResult = app.ralvolin.results.SdkInitResult
