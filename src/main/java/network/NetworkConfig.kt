package network

import android.content.Context
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** The HTTP cache kept in the app cache directory, shared by the client's calls. */
fun OkHttpClient.Builder.withCache(context: Context, cache: Cache): OkHttpClient.Builder = cache(cache)

/** Timeouts every client of the app uses. */
fun OkHttpClient.Builder.applyDefaults(): OkHttpClient.Builder = connectTimeout(15, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .writeTimeout(30, TimeUnit.SECONDS)

/** Gson bodies and RxJava 2 calls. */
fun Retrofit.Builder.defaultConfig(gson: Gson): Retrofit.Builder = addConverterFactory(GsonConverterFactory.create(gson))
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
