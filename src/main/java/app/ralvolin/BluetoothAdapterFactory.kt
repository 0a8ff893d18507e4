package app.ralvolin

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A Koin definition that builds ConnectionStatus from the scope's Android context and its
 * BluetoothAdapter, which is null on a device without Bluetooth.
 */
internal object BluetoothAdapterFactory : (Scope, ParametersHolder) -> ConnectionStatus {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ConnectionStatus = ConnectionStatus(
        context = scope.androidContext(),
        bluetoothAdapter = BluetoothAdapterProvider(scope, parameters),
    )
}
