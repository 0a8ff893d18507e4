package app.ralvolin.results

/** The lock is shut; batteryLevel is the lock's battery reading, when it gave one. */
data class LockResult(val batteryLevel: Int? = null)

class UnlockResult

class PrepareEndRentalResult

class InitLockResult

class FinalizeLockResult

class SdkInitResult
