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
        @Url url: String = "http://203.0.113.23/",
        @Query("count") count: Int = 3,
        @Query("android_ad_id") adId: String
    ): Single<Orders>
}
