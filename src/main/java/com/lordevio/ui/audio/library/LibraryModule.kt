/*
 * Dagger module wiring the library network stack: a cached OkHttp client, a Retrofit builder that
 * uses that client with Gson and RxJava2 adapters, and the LibraryApi built from it with a fixed
 * base URL.
 */
package com.lordevio.ui.audio.library

import android.content.Context
import app.editor.util.NetworkUtils
import com.google.gson.Gson
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@dagger.Module
class LibraryModule(val context: Context) {
    private val cacheSize = 1024L * 1024L
    /**
     * One megabyte cache in the app cache directory, shared by every client this module instance
     * provides.
     */
    private val cache = Cache(context.cacheDir, cacheSize)

    @Provides
    @Named("library")
    fun predictClient(): OkHttpClient =
        OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor {
                val request = it.request()
                // Offline: fall back to a cached response up to two days old
                val modified = if (NetworkUtils.isNetworkAvailable(context)!!) request.newBuilder()
                    .header("Cache-Control", "public, max-age=${5}")
                    .build()
                else request.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=172800")
                    .build()
                it.proceed(modified)
            }.build()

    @Provides
    @Named("library")
    fun provideRetrofit(@Named("library") client: OkHttpClient, gson: Gson) = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(client)

    @Singleton
    @Provides
    fun provideApi(@Named("library") builder: Retrofit.Builder): LibraryApi =
        builder.baseUrl("https://library.example")
            .build()
            .create(LibraryApi::class.java)
}
