/*
 * Provides the Dagger bindings that build the prediction client: an OkHttpClient, then a
 * Retrofit.Builder on top of it, then the PredictApi created from that builder, all tied together
 * by the "predict" name. The client's interceptor rewrites every request URL to append android_id
 * and id_app, plus a meta JSON string when the preferences ask for it. The device ID is read from
 * the preferences first; Settings.Secure is only consulted when nothing is stored, and a non-null
 * result is then saved back.
 */
package com.lordevio.core.data.predict

import android.content.Context
import android.provider.Settings

import com.lordevio.core.data.meta.MetaFactory
import com.lordevio.ui.base.data.preferences.PredictPreferences
import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Named

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class PredictModule(private val context: Context) {

    @Provides
    @Named("predict")
    fun predictClient(predictPreferences: PredictPreferences): OkHttpClient {
        // Connecting and reading each give up after 4 seconds.
        return OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .run {
                addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val request = chain.request()
                        val url = request
                            .url()
                            .newBuilder()
                            .run {
                                // A null stored ID triggers a Settings lookup; if that lookup
                                // fails, the ID stays null.
                                var androidId = predictPreferences.deviceId()
                                if (androidId == null) {
                                    try {
                                        androidId = Settings.Secure.getString(
                                            context.contentResolver,
                                            Settings.Secure.ANDROID_ID
                                        )
                                        if (androidId != null) predictPreferences.setDeviceId(androidId)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        androidId = null
                                    }
                                }
                                // These parameters are appended after the query the request
                                // already carries, such as count and android_ad_id from
                                // PredictApi; OkHttp accepts a null value, so android_id is still
                                // added.
                                addQueryParameter("android_id", androidId)
                                    .addQueryParameter("id_app", "YOUR_APP_ID")
                                    .run {
                                        // If building meta fails, only that parameter is dropped
                                        // and the request still goes out.
                                        if (predictPreferences.needMeta()) {
                                            val meta = try {
                                                MetaFactory.createMeta(context)
                                            } catch (ex: Exception) {
                                                ex.printStackTrace()
                                                null
                                            }
                                            if (meta != null) addQueryParameter("meta", meta)
                                        }
                                        build()
                                    }
                            }
                        // Only the URL is replaced; the method, headers and body of the original
                        // request are kept.
                        val newRequest = request.newBuilder()
                            .url(url)
                            .build()
                        return chain.proceed(newRequest)
                    }
                })
            }.build()
    }

    @Provides
    @Named("predict")
    fun provideRetrofit(
        @Named("predict") client: OkHttpClient,
        gson: Gson
    ): Retrofit.Builder {
        // The builder is returned without a base URL, so provideApi has to set one before build.
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
    }

    @Provides
    fun provideApi(@Named("predict") builder: Retrofit.Builder): PredictApi {
        // Retrofit requires the base URL to end in "/"; the relative "./" path in PredictApi then
        // resolves to the base URL itself.
        return builder.baseUrl(baseUrl()).build().create(PredictApi::class.java)
    }

    /**
     * The prediction server is a setting: the system property "predict.base.url", by default a
     * server on this machine.
     */
    private fun baseUrl(): String = System.getProperty("predict.base.url", "http://localhost:8080/")
}
