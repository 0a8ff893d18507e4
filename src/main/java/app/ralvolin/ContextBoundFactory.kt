package app.ralvolin

import android.content.Context

import `as`.d0_2

import org.koin.dsl.module

internal val ContextBoundFactory = module {
    // Factory: a new d0_2 on every resolve, built from the registered Context.
    factory<d0_2> {
        d0_2.a(get<Context>())
    }
}
