/*
 * Extension helpers for configuring OkHttp and Retrofit builders. One attaches a response cache
 * plus an interceptor that sets the Cache-Control header of each request. Another registers Gson
 * conversion and RxJava2 call adaptation. The third leaves the builder untouched. Each returns its
 * receiver, so the helpers can be chained.
 */
package app.network

import android.content.Context
import app.editor.util.NetworkUtils
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

// Uses fresh responses while online and falls back to cached ones (up to 48 hours old) when offline.
fun OkHttpClient.Builder.applyCache(context: Context, cache: Cache) = this.apply {
    cache(cache)
    addInterceptor { chain ->
        val builder: Request = chain.request()
        chain.proceed(
            if (NetworkUtils.isNetworkAvailable(context)!!) {
                // While online, a cached response stays usable for 5 seconds; 172800 seconds is 48
                // × 3600 for the offline case.
                builder.newBuilder().header("Cache-Control", "public, max-age=5").build()
            } else {
                builder.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=172800").build()
            }
        )
    }
}

fun Retrofit.Builder.applyGsonConverter(gson: Gson) = this.apply {
    addConverterFactory(GsonConverterFactory.create(gson))
    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
}

/**
 * Returns the receiver unchanged, for use as a no-op step in a builder chain.
 */
fun OkHttpClient.Builder.identity() = this
