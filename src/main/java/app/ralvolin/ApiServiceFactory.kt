/*
 * Hands out API interfaces from one Retrofit instance that uses the server URL, the OkHttp client
 * and a Gson converter, with every call result adapted through ResultCallAdapter and ErrorMapper.
 */
package app.ralvolin

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiServiceFactory(
  private val serverUrl: String,
  private val gson: GsonBuilder,
  private val client: OkHttpClient.Builder,
) : ServiceFactory {

  /**
   * Built once, on the first createService call, so the two builders are read only at that moment
   * and later changes to them have no effect.
   */
  private val service by lazy {
    Retrofit.Builder()
        .baseUrl(serverUrl)
        .client(client.build())
        .addConverterFactory(GsonConverterFactory.create(gson.create()))
        .addCallAdapterFactory(ResultCallAdapter.Factory(ErrorMapper()))
        .build()
  }

  override fun <T> createService(type: Class<T>): T = service.create(type)
}
