package app.ralvolin

import android.content.Context
import android.content.SharedPreferences

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val SdkStateFactory = module {
    // Factory: each resolve calls getSharedPreferences, which returns the same instance per name.
    factory<SharedPreferences> {
        androidContext().getSharedPreferences("ralvolin-sdk-state-id", Context.MODE_PRIVATE)
    }
}
