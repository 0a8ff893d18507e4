package app.ralvolin.client

import android.content.Context
import app.ralvolin.RalvoLinDi
import app.ralvolin.SdkConfig
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Resolves from RalvoLin's own graph, read on every call since configure replaces it.
 */
open class BaseLockClient : KoinComponent {
    override fun getKoin(): Koin = RalvoLinDi.getKoinApp().koin

    protected fun koinComponent(): KoinComponent = this

    protected open fun configure(context: Context, config: SdkConfig) {
        RalvoLinDi.init(context.applicationContext, config)
    }
}
