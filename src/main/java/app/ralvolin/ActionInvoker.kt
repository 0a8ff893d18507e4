package app.ralvolin

import app.ralvolin.updates.LockUpdate

internal class ActionInvoker(private val onUpdate: (LockUpdate) -> Unit) : () -> Unit {
    /**
     * Reports the lock as busy; it may run more than once while the lock stays busy.
     */
    override fun invoke() = onUpdate(LockUpdate.Busy)
}
