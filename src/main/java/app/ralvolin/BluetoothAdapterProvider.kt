/*
 * Koin definition that looks up the Bluetooth system service through the Android context and
 * returns its adapter.
 */
package app.ralvolin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BluetoothAdapterProvider : Function2<Scope, ParametersHolder, BluetoothAdapter?> {
  /**
   * The safe cast turns a missing or unexpected service into null, and the manager may also report
   * no adapter, so consumers must handle a null result.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): BluetoothAdapter? = scope
      .androidContext()
      .getSystemService(Context.BLUETOOTH_SERVICE)
      .let { it as? BluetoothManager }
      ?.adapter
}
