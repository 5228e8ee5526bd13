/*
 * Retrofit endpoint that posts to the recommendation set path for a PredictResponse.
 */
package app.predict

import app.predict.response.PredictResponse
import io.reactivex.Single
import retrofit2.http.POST

interface PredictApi {

    @POST("/api/public/v3/rec/set")
    fun fetchRecommendations(): Single<PredictResponse>
}
