package com.lordevio.core.data.predict

import androidx.annotation.Keep

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface PredictApi {

    @GET
    @Keep
    fun mainList(
        // Relative, so it resolves against the base URL that PredictModule reads from a setting.
        @Url url: String = "./",
        @Query("count") count: Int = 3,
        @Query("android_ad_id") adId: String
    ): Single<Orders>
}
