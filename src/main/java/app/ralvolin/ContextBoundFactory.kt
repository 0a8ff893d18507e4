package app.ralvolin

import android.content.Context

import com.polidea.rxandroidble2.RxBleClient

import org.koin.dsl.module

internal val ContextBoundFactory = module {
    // Factory: a new RxBleClient on every resolve, built from the registered Context.
    factory<RxBleClient> {
        RxBleClient.create(get<Context>())
    }
}
