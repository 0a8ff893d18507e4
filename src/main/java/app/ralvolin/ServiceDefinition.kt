/*
 * Koin factory that builds the BleLockManager from the scope's RxBleClient and Android Context;
 * any parameters supplied at resolution are not used.
 */
package app.ralvolin

import android.content.Context
import com.polidea.rxandroidble2.RxBleClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ServiceDefinition : (Scope, ParametersHolder) -> BleLockManager {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BleLockManager =
        BleLockManager(
            scope.get<RxBleClient>(),
            scope.get<Context>(),
        )
}
