/*
 * Builds the HTTP stack behind the API interface. An OkHttp client with a disk cache, timeouts and
 * identifying headers feeds a Retrofit builder that uses Gson and RxJava2 adapters. The API
 * provider then sets the base URL and creates the service. All four providers are singletons, so
 * one client, cache, Gson and builder serve the whole component.
 */
package editor.video.motion.fast.slow.core.injection

import android.app.Application
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import editor.video.motion.fast.slow.core.data.Hex
import editor.video.motion.fast.slow.core.data.YoutubeApi
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class YoutubeApiModule(private val application: Application,
                       private val url: String){

    private val X_ANDROID_PACKAGE = application.packageName

    /**
     * Computed once, when the module is constructed, and may be null, in which case the
     * certificate header is left out of every request.
     */
    private val X_ANDROID_CERT = Hex.sha1(application, application.packageName)
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit of the HTTP response cache.
     */
    private val MAX_CACHE_SIZE = 10 * 1024 * 1024

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideYoutubeRetrofit(client: OkHttpClient, gson: Gson) = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)

    @Provides
    @Singleton
    fun provideApi(builder: Retrofit.Builder) = builder
            .baseUrl(url)
            .build()
            .create(YoutubeApi::class.java)

    @Provides
    @Singleton
    fun provideYoutubeClient(): OkHttpClient {
        val cache = Cache(File(application.cacheDir, "http"), MAX_CACHE_SIZE.toLong())
        val client = OkHttpClient.Builder().cache(cache)
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val builder = chain.request().newBuilder()
                                .header("X-Android-Package", X_ANDROID_PACKAGE)

                        // The package header is always set, but the certificate header is set only
                        // when a digest was computed.
                        if (X_ANDROID_CERT != null) {
                            builder.header("X-Android-Cert", X_ANDROID_CERT)
                        }

                        return chain.proceed(builder.build())
                    }
                })
                .build()

        return client
    }
}
