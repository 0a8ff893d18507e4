/*
 * Koin module that provides the private SharedPreferences file "ralvolin-time-state-id" under a
 * qualifier of the same name. Like SdkStateFactory, it fetches the file again from the Android
 * context on every resolve.
 */
package app.ralvolin

import android.content.Context
import android.content.SharedPreferences

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val TimeStateFactory = module {
    factory<SharedPreferences>(named("ralvolin-time-state-id")) {
        androidContext().getSharedPreferences("ralvolin-time-state-id", Context.MODE_PRIVATE)
    }
}
