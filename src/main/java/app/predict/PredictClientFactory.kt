package app.predict

import android.content.Context
import app.network.applyGsonConverter
import app.network.identity
import com.google.gson.Gson
import com.lordevio.core.data.meta.MetaFactory
import com.my.tracker.MyTracker
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException
import java.util.concurrent.TimeUnit

class PredictClientFactory(private val context: Context) {

    /**
     * Adds the tracker identification query parameters and the device info JSON body to each request.
     */
    @Throws(IOException::class)
    private fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url()
        // Read on every request, so the current tracker instance id is always sent.
        val instanceId: String = MyTracker.getInstanceId(context)

        // Adds to the existing query; a parameter already present under one of these names is
        // duplicated, not replaced.
        val urlWithParams = originalUrl.newBuilder()
            .addQueryParameter("custom_user_id", instanceId)
            .addQueryParameter("reset", "true")
            .addQueryParameter("sdk_key",
                "YOUR_MYTRACKER_SDK_KEY").build()
        val json = MetaFactory.createMeta(context)
        // Any original body is replaced by the device info JSON; the original HTTP method is kept.
        val newBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"), json
        )

        val request = originalRequest.newBuilder()
            .method(originalRequest.method(), newBody)
            .url(urlWithParams)
            .build()
        return chain.proceed(request)
    }

    fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .addInterceptor { chain: Interceptor.Chain ->
                this@PredictClientFactory.intercept(
                    chain
                )
            }
        builder.identity()
        return builder.build()
    }

    fun createRetrofitBuilder(client: OkHttpClient, gson: Gson): Retrofit.Builder {
        // client() is set after applyGsonConverter(), so this client wins over any client it sets.
        return Retrofit.Builder()
            .applyGsonConverter(gson)
            .client(client)
    }

    fun createPredictApi(builder: Retrofit.Builder): PredictApi {
        // The prediction server is the setting "predict.base.url". baseUrl() mutates the passed
        // builder, so the URL stays set on it after this call.
        return builder
            .baseUrl(System.getProperty("predict.base.url", "http://localhost:8080/")!!)
            .build()
            .create(PredictApi::class.java)
    }
}
