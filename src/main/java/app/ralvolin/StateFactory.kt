package app.ralvolin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory that ignores the scope and parameters and returns EmulatorDetector.instance.
 */
internal object StateFactory : Function2<Scope, ParametersHolder, EmulatorDetector> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): EmulatorDetector {
        return EmulatorDetector.instance
    }
}
