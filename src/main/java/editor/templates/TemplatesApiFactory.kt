/*
 * Builds the templates network stack in three steps: createClient makes an OkHttp client with a
 * disk cache in the app cache directory, createBuilder wraps that client and a Gson instance in a
 * Retrofit builder, and createApi completes the builder and creates a VideoTemplatesApi.
 */
package editor.templates

import android.content.Context
import com.google.gson.Gson
import network.applyDefaults
import network.defaultConfig
import network.withCache
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class TemplatesApiFactory(private val context: Context) {

    /**
     * 1 × 1024 × 1024 = 1,048,576 bytes.
     */
    private val cacheSize = (1 * 1024 * 1024).toLong()
    /**
     * One Cache instance is passed to every client this factory creates, so they share the
     * directory and its limit.
     */
    private val cache = Cache(context.cacheDir, cacheSize)

    fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .withCache(context, cache)
            .applyDefaults()
            .build()
    }

    /**
     * Calls build, so the builder must already carry its client and converter.
     */
    fun createApi(builder: Retrofit.Builder): VideoTemplatesApi {
        // The templates catalogue's address is a setting (system property), this machine by default.
        return builder.baseUrl(System.getProperty("templates.base.url", "http://localhost:8080/")!!)
            .build()
            .create(VideoTemplatesApi::class.java)
    }

    fun createBuilder(client: OkHttpClient, gson: Gson): Retrofit.Builder {
        return Retrofit.Builder()
            .defaultConfig(gson = gson)
            .client(client)
    }
}
