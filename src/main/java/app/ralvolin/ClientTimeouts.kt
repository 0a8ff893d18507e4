package app.ralvolin

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * OkHttp client builder with connect, read and write timeouts taken from the build configuration.
 */
internal val ClientTimeouts = module {
    single(named("coroutines_http_client")) {
        // The single is a builder, not a built client, so every get() shares this one builder;
        // timeouts are seconds.
        OkHttpClient.Builder()
            .connectTimeout(BuildConfig.CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(BuildConfig.READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(BuildConfig.WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
    }
}
