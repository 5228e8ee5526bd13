/*
 * Builds the HTTP stack for the library API. It makes an OkHttp client with a 1,048,576-byte disk
 * cache in the app cache directory, then a Retrofit builder using the given Gson and client.
 * Finally it creates the LibraryApi on a base URL. createLibraryApi takes the builder from
 * createRetrofitBuilder, which in turn takes the client from buildClient.
 */
package audio

import android.content.Context
import com.google.gson.Gson
import network.applyDefaults
import network.defaultConfig
import network.withCache
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class NetworkModule(private val context: Context) {

  private val cacheSize = 1024L * 1024L

  private val cache = Cache(context.cacheDir, cacheSize)

  fun buildClient(): OkHttpClient {
    val builder = OkHttpClient.Builder().withCache(context, cache).applyDefaults()
    return builder.build()
  }

  fun createRetrofitBuilder(client: OkHttpClient, gson: Gson): Retrofit.Builder =
      Retrofit.Builder().defaultConfig(gson).client(client)

  fun createLibraryApi(builder: Retrofit.Builder): LibraryApi {
    // The music library's address is a setting (system property), this machine by default.
    return builder
        .baseUrl(System.getProperty("library.base.url", "http://localhost:8080/")!!)
        .build()
        .create(LibraryApi::class.java)
  }
}
